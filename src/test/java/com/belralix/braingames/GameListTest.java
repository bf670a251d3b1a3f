/*
 * Tests the game list and the daily screen, both reached from the main menu. List rows show each
 * game's stored level and cup, the level picker enables harder levels according to stored
 * progress, and the daily screen keeps five games for the day and opens each at its stored level.
 */
package com.belralix.braingames;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belralix.braingames.fragment.*;
import com.belralix.braingames.model.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    /**
     * The database names of all fourteen games.
     */
    private static final String[] KEYS = {"zero_25", "math", "memory_order_numbers", "estimates", "find_number",
            "awake", "puzzle", "look_for_difference", "farm", "memory_game", "color", "market", "sum", "chicken"};

    @Test
    public void listShowsStoredLevelAndCupAndThePickerOpensWhatProgressUnlocks() {
        MenuActivity activity = start();
        db(activity).updateCupByName("zero_25", 1, 3);
        db(activity).updateCupByName("math", 2, 2);
        db(activity).updateCupByName("find_number", 2, 3);
        db(activity).updateCupByName("estimates", 3, 1);
        tapItem(view(activity, R.id.lvMenu), 0);
        ListView list = view(activity, R.id.listView);
        assertEquals(14, list.getAdapter().getCount());
        View math = list.getAdapter().getView(1, null, list);
        assertEquals("Master", text(math.findViewById(R.id.txtMode)));
        ImageView cup = math.findViewById(R.id.imCup);
        assertEquals(R.drawable.ic_brain_bac, shadowOf(cup.getDrawable()).getCreatedFromResId());
        // Math, stored at level 2 with cup 2, shows Master and a progress of 55.
        assertEquals(55, ((ProgressBar) math.findViewById(R.id.proPercent)).getProgress());
        View estimates = list.getAdapter().getView(3, null, list);
        assertEquals("Genius", text(estimates.findViewById(R.id.txtMode)));

        // row -> {Normal open, Hard open}
        int[][] rules = {{2, 0, 0}, {0, 1, 0}, {1, 1, 0}, {4, 1, 1}, {3, 1, 1}};
        // Trace of the stored progress: row 2, with nothing stored, opens neither level; zero_25
        // at level 1 cup 3 and math at level 2 cup 2 open Normal only; find_number at level 2 cup
        // 3 and estimates at level 3 open both.
        for (int[] rule : rules) {
            tapItem(list, rule[0]);
            Dialog picker = dialogWith(R.id.btEasy);
            assertEquals("row " + rule[0], rule[1] == 1, picker.findViewById(R.id.btNomal).isEnabled());
            assertEquals("row " + rule[0], rule[2] == 1, picker.findViewById(R.id.btHard).isEnabled());
            picker.cancel();
        }
        tapItem(list, 1);
        tap(dialogWith(R.id.btEasy).findViewById(R.id.btNomal));
        assertTrue(screen(activity) instanceof MathFragment);
        assertEquals("Master", text(activity, R.id.txtVong));
        // Back returns from the game to the list, and the list's setting button opens the settings
        // screen.
        activity.onBackPressed();
        idle();
        tap(view(activity, R.id.btSetting));
        assertTrue(screen(activity) instanceof SettingFragment);
    }

    /**
     * Opens the daily screen from the main menu and returns its games' names in row order.
     */
    private static List<String> dailyNames(MenuActivity activity) {
        tapItem(view(activity, R.id.lvMenu), 1);
        ListView list = view(activity, R.id.lvDaily);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MainMenu) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void back(MenuActivity activity) {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void dailyKeepsItsFiveGamesForTheDayAndOpensThemAtTheStoredLevel() {
        MenuActivity activity = start();
        for (String key : KEYS) {
            // Every game is stored at level 2 cup 1, so each daily game should open with lever
            // "2".
            db(activity).updateCupByName(key, 2, 1);
        }
        List<String> today = dailyNames(activity);
        assertEquals(5, today.size());
        assertEquals(5, new java.util.HashSet<>(today).size());
        back(activity);
        // Reopening on the same day gives the same five names, and the day of the month is saved
        // as a string under today.
        assertEquals(today, dailyNames(activity));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                activity.getSharedPreferences("today", 0).getString("today", ""));
        back(activity);
        String all = ", 0 to 25, Math, Memory order numbers, Estimates, Find number, Still Awake, Puzzle, "
                + "Look for difference, On the farm, Memory game, Color game, Market, Sum Numbers, Chicken";
        // Overwriting the stored exercise string with all fourteen names makes the daily screen
        // list all fourteen, so the screen reads its games from this string.
        activity.getSharedPreferences("today_exercise", 0).edit().putString("today_exercise", all).commit();
        List<String> names = dailyNames(activity);
        assertEquals(14, names.size());
        for (int i = 0; i < names.size(); i++) {
            tapItem(view(activity, R.id.lvDaily), i);
            Intent puzzle = shadowOf(activity).getNextStartedActivity();
            // Some games start another activity with lever as an extra; the others replace the
            // screen with a fragment that holds lever as an argument.
            String lever = puzzle != null ? puzzle.getStringExtra("lever") : screen(activity).getArguments().getString("lever");
            assertEquals(names.get(i), "2", lever);
            if (names.get(i).equals("Memory game")) {
                assertTrue(screen(activity) instanceof MemoryGameFragment);
                assertEquals("Master", text(activity, R.id.txtVong));
            }
            if (puzzle == null) {
                back(activity);
            }
        }
    }
}

/*
 * Types answers into the Sum game's keypad. The question text split on " + " gives the numbers,
 * and their total, plus one on rounds meant to be wrong, is typed digit by digit and sent with OK.
 * The first test plays four ten-round sessions with a rising count of misses and reads each
 * result. The second seeds the database and the daily-exercise preferences, then checks the level
 * each entry opens at.
 */
package com.belralix.braingames.games;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.GridView;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SumGameTest {
    /**
     * Indexed by digit, so KEYS[c - '0'] is the key for character c.
     */
    static final int[] KEYS = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};

    private static String[] numbers(MenuActivity activity) {
        return text(activity, R.id.tvCauHoi).split(" \\+ ");
    }

    @Test
    public void sessionsOfTypedSumsEarnTheirCups() {
        MenuActivity activity = start();
        openGame(activity, 12, 1);
        assertEquals("Base", text(activity, R.id.txtVong));
        assertEquals(2, numbers(activity).length);
        // OK with nothing typed keeps Round 1 and counts no miss.
        tap(view(activity, R.id.btOk));
        assertEquals("Round 1", text(activity, R.id.tvRound));
        assertEquals("0", text(activity, R.id.txtSai));

        // Session i gets wrongs[i] wrong rounds at its start; with 3, rounds 0 to 2 get the total
        // plus one, which gives Silver.
        int[] wrongs = {1, 3, 5, 6};
        String[] cups = {"Gold", "Silver", "Bronze", "Unlucky"};
        for (int session = 0; session < 4; session++) {
            for (int round = 0; round < 10; round++) {
                int sum = round < wrongs[session] ? 1 : 0;
                for (String n : numbers(activity)) {
                    sum += Integer.parseInt(n);
                }
                for (char c : String.valueOf(sum).toCharArray()) {
                    tap(view(activity, KEYS[c - '0']));
                }
                tap(view(activity, R.id.btOk));
            }
            assertEquals("" + wrongs[session], text(activity, R.id.txtSai));
            Dialog result = dialogWith(R.id.txtCup);
            assertEquals(cups[session], text(result.findViewById(R.id.txtCup)));
            // The stored cup stays 3 after the first Gold, even when later sessions end lower.
            assertEquals(3, db(activity).getCupByName("sum"));
            tap(result.findViewById(R.id.btNext));
        }
        assertEquals("Round 1", text(activity, R.id.tvRound));
    }

    @Test
    public void dailyRowsAndHardOpenTheGamesAtTheirLevels() {
        MenuActivity activity = start();
        db(activity).updateCupByName("sum", 2, 3);
        db(activity).updateCupByName("memory_game", 2, 3);
        // The preferences mark today as the current day of the month and list the daily games,
        // with Memory game first and Sum Numbers second.
        activity.getSharedPreferences("today", 0).edit()
                .putString("today", "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
        activity.getSharedPreferences("today_exercise", 0).edit()
                .putString("today_exercise", ", Memory game, Sum Numbers, Math, Puzzle, Chicken").commit();
        tapItem(view(activity, R.id.lvMenu), 1);
        // Daily row 0 opens a Master grid of 12 items and row 1 opens a Master sum of three
        // numbers, matching the level 2 stored for both games.
        tapItem(view(activity, R.id.lvDaily), 0);
        assertEquals("Master", text(activity, R.id.txtVong));
        assertEquals(12, ((GridView) view(activity, R.id.gridView)).getAdapter().getCount());

        activity.onBackPressed();
        tapItem(view(activity, R.id.lvDaily), 1);
        assertEquals("Master", text(activity, R.id.txtVong));
        assertEquals(3, numbers(activity).length);

        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        openGame(activity, 12, 3);
        assertEquals("Genius", text(activity, R.id.txtVong));
        // At level 3 the question has four numbers, where Base had two and Master three.
        assertEquals(4, numbers(activity).length);
    }
}

/*
 * Plays the grid games of the menu under Robolectric by reading each cell as an adapter item and
 * tapping the positions found among those items. It then checks the result dialog, the level and
 * cup stored in the database, and the cup icon on the game list row. Each helper that plays rounds
 * takes a string with one letter per round. It copies the cells before the clock is advanced,
 * since some games hide or change them afterwards. Dialogs shown during a test stay in
 * ShadowDialog's list, so feedback counts add up over every session of that test.
 */
package com.belralix.braingames.games;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;
import com.belralix.braingames.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid games played from the app's start: 0 to 25, Memory order numbers, Find number, Still
 * awake and Look for difference.
 */
@RunWith(RobolectricTestRunner.class)
public class GridGamesTest {

    /**
     * Finds the dialog that holds the cup text and reads another view from that same dialog, so it
     * also serves for the right/wrong tally in txtDungSai.
     */
    static String result(int id) {
        return text(dialogWith(R.id.txtCup).findViewById(id));
    }

    /**
     * The dialog is found by the button's own id, so a button can be pressed in whichever dialog
     * carries it.
     */
    static void press(int id) {
        tap(dialogWith(id).findViewById(id));
    }

    /**
     * Items are strings for numbers and letters, and Integer drawable ids in Still awake, so
     * List.indexOf on the result gives the position to tap, or -1 when nothing matches.
     */
    static List<Object> cells(GridView g) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < g.getCount(); i++) l.add(g.getItemAtPosition(i));
        return l;
    }

    /** How many right ("True") or wrong ("False") feedback dialogs have been shown. */
    static int feedback(String s) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog counts only if the first child of its content frame is a TextView, and its
            // text must match exactly, so "True" and "False" are told apart.
            View v = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) n++;
        }
        return n;
    }

    /** Back from the result to the list, whose row shows the stored level and cup. */
    static void backToList(MenuActivity a, int row, String mode, int cup) {
        press(R.id.btPre);
        ListView l = view(a, R.id.listView);
        // The row is built straight from the adapter instead of being read off the screen, so it
        // can be checked whether or not the list has laid it out.
        View r = l.getAdapter().getView(row, null, l);
        assertEquals(mode, text(r.findViewById(R.id.txtMode)));
        // Compares the resource id that the icon drawable was created from, e.g. ic_brain_vang
        // after a gold cup and ic_brain_dong after a bronze one.
        assertEquals(cup, shadowOf(((ImageView) r.findViewById(R.id.imCup)).getDrawable()).getCreatedFromResId());
    }

    static void stored(MenuActivity a, String key, int level, int cup) {
        assertEquals(level, db(a).getLeverByName(key));
        assertEquals(cup, db(a).getCupByName(key));
    }

    // ---- 0 to 25

    static void inOrder(MenuActivity a) {
        GridView g = view(a, R.id.gridView2);
        // Taps "0", "1", ... for as many numbers as there are cells, and reads the cells again
        // before each tap so a layout that changes after a tap is still followed.
        for (int n = 0; n < g.getCount(); n++) tapItem(g, cells(g).indexOf("" + n));
    }

    @Test
    public void zeroTo25() {
        MenuActivity a = start();
        openGame(a, 0, 1);
        assertEquals(28, ((GridView) view(a, R.id.gridView2)).getCount());
        assertEquals(30000, ((ProgressBar) view(a, R.id.progressBar2)).getMax());
        inOrder(a);
        assertEquals("Gold", result(R.id.txtCup));
        stored(a, "zero_25", 1, 3);
        // Next starts a fresh session; tapping "1" before "0" is one wrong tap, which ends it with
        // Bronze while the stored gold of level 1 stays.
        press(R.id.btNext);
        GridView g = view(a, R.id.gridView2);
        tapItem(g, cells(g).indexOf("1"));
        assertEquals("Bronze", result(R.id.txtCup));
        assertEquals("True: 0\nFalse: 1", result(R.id.txtDungSai));
        stored(a, "zero_25", 1, 3);
        backToList(a, 0, "Base", R.drawable.ic_brain_vang);
        pick(a, 0, 2);
        assertEquals(45, ((GridView) view(a, R.id.gridView2)).getCount());
        inOrder(a);
        stored(a, "zero_25", 2, 3);
        backToList(a, 0, "Master", R.drawable.ic_brain_vang);
        pick(a, 0, 3);
        assertEquals(66, ((GridView) view(a, R.id.gridView2)).getCount());
        // With no taps at level 3, advancing 140 s ends the session with Bronze, which replaces
        // the stored cup at this new level, so the row turns to Genius with the bronze icon.
        advance(140000);
        assertEquals("Bronze", result(R.id.txtCup));
        stored(a, "zero_25", 3, 1);
        backToList(a, 0, "Genius", R.drawable.ic_brain_dong);
    }

    // ---- Memory order numbers

    /** Plays rounds: 'T' taps the numbers in order, 'F' taps a blank cell. */
    static void orderRounds(MenuActivity a, String rounds) {
        for (char c : rounds.toCharArray()) {
            GridView g = view(a, R.id.gridView3);
            List<Object> shown = cells(g);
            // The cells are copied while the numbers show; after 3 s they are hidden, as the
            // assert checks, so every tap is placed from the copy.
            advance(3000);
            assertFalse(cells(g).contains("0"));
            if (c == 'F') tapItem(g, shown.indexOf(""));
            // 'T' taps 0, 1, 2, ... at their copied positions until the next number was not shown,
            // so any count of numbers per round works.
            for (int n = 0; c == 'T' && shown.contains("" + n); n++) tapItem(g, shown.indexOf("" + n));
        }
        // Waits after the last round so the result dialog is up before the caller reads it.
        advance(3500);
    }

    @Test
    public void memoryOrderNumbers() {
        MenuActivity a = start();
        openGame(a, 2, 1);
        assertEquals("Base", text(a, R.id.txtVong));
        // a blank cell tapped while the numbers still show takes no tap
        GridView g = view(a, R.id.gridView3);
        tapItem(g, cells(g).indexOf(""));
        assertEquals("0", text(a, R.id.txtSai));
        orderRounds(a, "TTTTTT");
        assertEquals("Gold", result(R.id.txtCup));
        stored(a, "memory_order_numbers", 1, 3);
        press(R.id.btNext);
        assertEquals("Round 1", text(a, R.id.tvRound));
        // Three rounds with a blank tap set txtSai to 3 and, since the first session had none,
        // give three "False" dialogs in all, ending in Bronze.
        orderRounds(a, "FTFTFT");
        assertEquals("3", text(a, R.id.txtSai));
        assertEquals(3, feedback("False"));
        assertEquals("Bronze", result(R.id.txtCup));
        backToList(a, 2, "Base", R.drawable.ic_brain_vang);
        pick(a, 2, 2);
        assertEquals("Master", text(a, R.id.txtVong));
        // At Master, eight rounds with two misses still earn Gold and store level 2 with cup 3.
        orderRounds(a, "TTFTTFTT");
        assertEquals("Gold", result(R.id.txtCup));
        stored(a, "memory_order_numbers", 2, 3);
    }

    // ---- Find number

    /** Plays rounds: 'T' taps where the asked number was, 'F' the next cell. */
    static void findRounds(MenuActivity a, String rounds) {
        for (char c : rounds.toCharArray()) {
            GridView g = view(a, R.id.gridView4);
            List<Object> shown = cells(g);
            advance(3000);
            String q = text(a, R.id.tvCauHoi);
            // The asked number is the last word of the question, looked up in the copy taken
            // before the 3 s wait.
            int at = shown.indexOf(q.substring(q.lastIndexOf(' ') + 1));
            // 'F' taps the next cell and wraps from the last cell to 0 by the modulo; with 5 cells
            // and the number at 4, it taps 0.
            tapItem(g, c == 'T' ? at : (at + 1) % shown.size());
        }
    }

    @Test
    public void findNumber() {
        MenuActivity a = start();
        openGame(a, 4, 1);
        assertEquals("Base", text(a, R.id.txtVong));
        assertEquals(5, ((GridView) view(a, R.id.gridView4)).getCount());
        findRounds(a, "TTTTTTTTTT");
        // Each right tap shows one "True" dialog, so ten rounds give ten.
        assertEquals(10, feedback("True"));
        assertEquals("Gold", result(R.id.txtCup));
        stored(a, "find_number", 1, 3);
        press(R.id.btNext);
        assertEquals("Round 1 of 10", text(a, R.id.tvCau));
        // Three misses in ten drop this session to Silver, while the stored Base cup stays gold.
        findRounds(a, "TFTFTTFTTT");
        assertEquals("3", text(a, R.id.txtSai));
        assertEquals(3, feedback("False"));
        assertEquals("Silver", result(R.id.txtCup));
        backToList(a, 4, "Base", R.drawable.ic_brain_vang);
        pick(a, 4, 2);
        assertEquals("Master", text(a, R.id.txtVong));
        assertEquals(10, ((GridView) view(a, R.id.gridView4)).getCount());
        findRounds(a, "TFTFTFTFTF");
        assertEquals("Bronze", result(R.id.txtCup));
        // Five misses at Master give Bronze, stored as cup 1 at level 2.
        stored(a, "find_number", 2, 1);
    }

    // ---- Still awake

    /** Plays rounds: 'T' taps every cell shown yellow, 'W' too and then cell 0 at once, 'F' taps cell 0, never yellow. */
    static void awakeRounds(MenuActivity a, String rounds) {
        for (char c : rounds.toCharArray()) {
            GridView g = view(a, R.id.grAwake);
            List<Object> shown = cells(g);
            advance(1900);
            for (int i = 0; i < shown.size(); i++) {
                // For 'F' only position 0 is picked; otherwise every cell whose copied item is the
                // ovuong2 drawable is picked.
                if (c == 'F' ? i == 0 : shown.get(i).equals(R.drawable.ovuong2)) tapItem(g, i);
            }
            // 'W' taps cell 0 once more right after the round is solved, and the test expects
            // txtSai to stay 0.
            if (c == 'W') tapItem(g, 0);
            advance(500);
        }
    }

    @Test
    public void stillAwake() {
        MenuActivity a = start();
        openGame(a, 5, 1);
        assertEquals("Base", text(a, R.id.txtVong));
        awakeRounds(a, "WTTTTTTTTTTTT");
        assertEquals("0", text(a, R.id.txtSai));
        // With every round right, 25 s more ends the Base session with Gold.
        advance(25000);
        assertEquals("Gold", result(R.id.txtCup));
        stored(a, "awake", 1, 3);
        press(R.id.btNext);
        awakeRounds(a, "TTTTTF");
        assertEquals("1", text(a, R.id.txtSai));
        assertEquals(1, feedback("False"));
        advance(50000);
        assertEquals("Bronze", result(R.id.txtCup));
        backToList(a, 5, "Base", R.drawable.ic_brain_vang);
        pick(a, 5, 2);
        assertEquals("Master", text(a, R.id.txtVong));
        assertEquals(30, ((GridView) view(a, R.id.grAwake)).getCount());
        // Records the clock so that, however long the six rounds take, the next advance lands
        // exactly 66 s after this point; no result shows by then, but one shows 8 s later.
        long t = SystemClock.uptimeMillis();
        awakeRounds(a, "TTTTTT");
        advance(t + 66000 - SystemClock.uptimeMillis());
        assertNull(dialogWith(R.id.txtCup));
        advance(8000);
        assertEquals("Silver", result(R.id.txtCup));
        stored(a, "awake", 2, 2);
        backToList(a, 5, "Master", R.drawable.ic_brain_bac);
        // leaving in the pause after a solved round starts no round on the gone screen
        pick(a, 5, 1);
        GridView g = view(a, R.id.grAwake);
        List<Object> shown = cells(g);
        advance(1900);
        tapItem(g, shown.indexOf(R.drawable.ovuong2));
        a.onBackPressed();
        advance(1000);
        assertTrue(screen(a) instanceof HomeFragment);
    }

    // ---- Look for difference

    /** Plays questions: 'T' taps the odd one out, 'F' another cell, 'O' lets the 20 s run out. */
    static void diffRounds(MenuActivity a, String rounds) {
        for (char c : rounds.toCharArray()) {
            GridView g = view(a, R.id.gridView);
            List<Object> l = cells(g);
            // If the first two cells match, theirs is the common item; otherwise one of them is
            // the odd one and the third cell holds the common item, e.g. A B A gives A and odd 1.
            Object same = l.get(0).equals(l.get(1)) ? l.get(0) : l.get(2);
            int odd = 0;
            while (l.get(odd).equals(same)) odd++;
            // 'O' taps nothing and waits the full 20 s; 'F' taps the first cell with the common
            // item.
            if (c == 'O') advance(20000);
            else tapItem(g, c == 'T' ? odd : l.indexOf(same));
        }
    }

    @Test
    public void lookForDifference() {
        MenuActivity a = start();
        openGame(a, 7, 1);
        diffRounds(a, "TTTT");
        assertEquals("Gold", result(R.id.txtCup));
        stored(a, "look_for_difference", 1, 3);
        press(R.id.btNext);
        diffRounds(a, "FTOF");
        // Two "False" dialogs are expected in all, none from the first session, and the result
        // reads True 1, False 2.
        assertEquals(2, feedback("False"));
        assertEquals("True: 1\nFalse: 2", result(R.id.txtDungSai));
        assertEquals("Bronze", result(R.id.txtCup));
        backToList(a, 7, "Base", R.drawable.ic_brain_vang);
        pick(a, 7, 2);
        assertTrue(cells(view(a, R.id.gridView)).contains("B"));
        diffRounds(a, "TFTF");
        // Two misses at Master give Silver, stored as cup 2 at level 2 and shown as the silver
        // icon.
        assertEquals("Silver", result(R.id.txtCup));
        stored(a, "look_for_difference", 2, 2);
        backToList(a, 7, "Master", R.drawable.ic_brain_bac);
    }
}

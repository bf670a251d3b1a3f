/*
 * Each game has a helper that plays one scripted session and returns the result dialog. The tests
 * read the cup and score from that dialog, then tap Back to pick a higher level or Next to play
 * again. Finally they check the list row and the stored level and cup, where the best result is
 * kept.
 */
package com.belralix.braingames.games;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Estimates, Farm, Colors, Market and Chicken played from the app's start through their real views.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionsTest {
    /**
     * Digit pad buttons indexed by digit, so KEYS[7] is the 7 key.
     */
    private static final int[] KEYS = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
    /**
     * The colour buttons that are scanned for one whose label matches, or does not match, the
     * colour name shown.
     */
    private static final int[] COLORS = {R.id.btcam, R.id.btdo, R.id.btvang, R.id.btblue, R.id.btgreen, R.id.bttrang, R.id.btden, R.id.btnau, R.id.bttim};

    @Test
    public void estimatesAtEveryLevel() {
        MenuActivity a = start();
        openGame(a, 3, 1);
        // saiSo is how far a guess may miss and still count as right at Base, Master and Genius;
        // the helper guesses exactly that far off.
        int[] saiSo = {5, 3, 2};
        String[] modes = {"Base", "Master", "Genius"};
        for (int level = 1; level <= 3; level++) {
            // Back on the result returns to the list, so each later level is picked again from its
            // row.
            if (level > 1) pick(a, 3, level);
            assertEquals(modes[level - 1], text(view(a, R.id.txtMode)));
            // right at the edge of the level's tolerance, and on level 3 one guess just past it
            Dialog d = estimates(a, saiSo[level - 1], level == 3 ? 1 : 0);
            assertEquals(level == 3 ? "Silver" : "Gold", cup(d));
            back(d);
        }
        // Level 3 ended Silver, a higher level than the earlier Golds, so the row and the database
        // show level 3 with cup 2.
        assertEquals("Genius 88", row(a, 3));
        assertEquals(2, db(a).getCupByName("estimates"));
        assertEquals(3, db(a).getLeverByName("estimates"));
    }

    @Test
    public void estimatesNextReplaysNineRounds() {
        MenuActivity a = start();
        openGame(a, 3, 1);
        next(estimates(a, 5, 0));
        assertEquals("Round 1 of 10", text(view(a, R.id.txtCau)));
        Dialog d = estimates(a, 5, 9);
        assertEquals("Unlucky", cup(d));
        assertEquals("True: 0\nFalse: 9", text(d.findViewById(R.id.txtDungSai)));
        // The earlier Gold stays stored; nine wrong guesses at the same level do not lower it.
        assertEquals(3, db(a).getCupByName("estimates"));
    }

    @Test
    public void estimatesScoresOneGuessWhileItsAnswerIsComing() {
        MenuActivity a = start();
        openGame(a, 3, 1);
        // Holding the background work keeps the answer from showing, so the second Ok lands while
        // the first guess is still being answered.
        List<Runnable> held = holdBackground();
        int p = ((ProgressBar) view(a, R.id.progressBar3)).getProgress();
        type(a, p);
        // Ok again in the 1.5 s before the answer shows
        type(a, p);
        runHeld(held);
        tap(dialogWith(android.R.id.button1).findViewById(android.R.id.button1));
        assertNull(dialogWith(android.R.id.button1));
        // Only one answer dialog showed, and closing it moves on by just one round.
        assertEquals("Round 2 of 10", text(view(a, R.id.txtCau)));
    }

    @Test
    public void farmAtEveryLevel() {
        MenuActivity a = start();
        openGame(a, 8, 1);
        for (int level = 1; level <= 3; level++) {
            if (level > 1) pick(a, 8, level);
            Dialog d = farm(a, 8, true);
            assertEquals("Gold", cup(d));
            // farm plays eight right rows and one wrong tap, which gives this score and Gold at
            // every level.
            assertEquals("True: 8\nFalse: 1", text(d.findViewById(R.id.txtDungSai)));
            back(d);
        }
        assertEquals("Genius 99", row(a, 8));
        assertEquals(3, db(a).getLeverByName("farm"));
    }

    @Test
    public void farmCupBands() {
        MenuActivity a = start();
        openGame(a, 8, 1);
        int[] rows = {2, 3, 5, 6, 7};
        // Without a wrong tap, 2 rows is Unlucky, 3 and 5 are Bronze, and 6 and 7 are Silver; the
        // best of these, Silver, is what stays stored.
        String[] cups = {"Unlucky", "Bronze", "Bronze", "Silver", "Silver"};
        for (int i = 0; i < rows.length; i++) {
            Dialog d = farm(a, rows[i], false);
            assertEquals(cups[i], cup(d));
            next(d);
        }
        assertEquals(2, db(a).getCupByName("farm"));
    }

    @Test
    public void colorsAtEveryLevelKeepTheBestScore() {
        MenuActivity a = start();
        openGame(a, 10, 1);
        assertEquals("Best: 0", text(view(a, R.id.txthigh)));
        for (int level = 1; level <= 3; level++) {
            if (level > 1) pick(a, 10, level);
            // level 1 ends on a wrong answer, the others when the time runs out
            Dialog d = colors(a, 50 + level, level == 1);
            assertEquals("Gold", cup(d));
            assertEquals("Best: " + (50 + level), text(view(a, R.id.txthigh)));
            back(d);
            // The stored level follows the highest level played so far.
            assertEquals(level, db(a).getLeverByName("color"));
        }
        assertEquals("Genius 99", row(a, 10));
    }

    @Test
    public void colorsCupBandsAndBestScore() {
        MenuActivity a = start();
        openGame(a, 10, 1);
        int[] scores = {10, 9, 30, 31, 50};
        // Trace of the bands: 9 is Unlucky, 10 and 30 are Bronze, 31 and 50 are Silver, and 51 to
        // 53 in the test above are Gold; Best stays at 10 after the 9.
        String[] cups = {"Bronze", "Unlucky", "Bronze", "Silver", "Silver"};
        String[] best = {"10", "10", "30", "31", "50"};
        for (int i = 0; i < scores.length; i++) {
            Dialog d = colors(a, scores[i], true);
            assertEquals(cups[i], cup(d));
            assertEquals("True: " + scores[i] + "\nFalse: 1", text(d.findViewById(R.id.txtDungSai)));
            assertEquals("Best: " + best[i], text(view(a, R.id.txthigh)));
            next(d);
        }
        assertEquals(2, db(a).getCupByName("color"));
    }

    @Test
    public void marketAtEveryLevel() {
        MenuActivity a = start();
        openGame(a, 11, 1);
        for (int level = 1; level <= 3; level++) {
            if (level > 1) pick(a, 11, level);
            // On Genius, one wrong answer after eight right ones still earns Gold.
            Dialog d = market(a, 8, level == 3 ? 1 : 0);
            assertEquals("Gold", cup(d));
            back(d);
        }
        assertEquals("Genius 99", row(a, 11));
        assertEquals(3, db(a).getLeverByName("market"));
    }

    @Test
    public void marketCupBandsAndWrongAnswer() {
        MenuActivity a = start();
        openGame(a, 11, 1);
        // Each run adds one wrong answer: 1 right is Unlucky, 2 and 4 are Bronze, and 5 and 7 are
        // Silver.
        int[] right = {1, 2, 4, 5, 7};
        String[] cups = {"Unlucky", "Bronze", "Bronze", "Silver", "Silver"};
        for (int i = 0; i < right.length; i++) {
            Dialog d = market(a, right[i], 1);
            assertEquals(cups[i], cup(d));
            assertEquals("True: " + right[i] + "\nFalse: 1", text(d.findViewById(R.id.txtDungSai)));
            next(d);
        }
        assertEquals(2, db(a).getCupByName("market"));
    }

    @Test
    public void chickenAtEveryLevel() {
        MenuActivity a = start();
        openGame(a, 13, 1);
        for (int level = 1; level <= 3; level++) {
            if (level > 1) pick(a, 13, level);
            assertEquals(new int[]{3, 5, 6}[level - 1], ((LinearLayout) view(a, R.id.llDapAn)).getChildCount());
            Dialog d = chicken(a, 10, false);
            assertEquals("Gold", cup(d));
            back(d);
        }
        assertEquals("Genius 99", row(a, 13));
        assertEquals(3, db(a).getLeverByName("chicken"));
    }

    @Test
    public void chickenCupBands() {
        MenuActivity a = start();
        openGame(a, 13, 1);
        int[] right = {9, 8, 7, 6, 5, 4};
        // Out of 10, 9 right is Gold, 8 and 7 are Silver, 6 and 5 are Bronze, and 4 is Unlucky;
        // the Gold from the first run stays stored.
        String[] cups = {"Gold", "Silver", "Silver", "Bronze", "Bronze", "Unlucky"};
        for (int i = 0; i < right.length; i++) {
            Dialog d = chicken(a, right[i], true);
            assertEquals(cups[i], cup(d));
            assertEquals("True: " + right[i] + "\nFalse: " + (10 - right[i]), text(d.findViewById(R.id.txtDungSai)));
            next(d);
        }
        assertEquals(3, db(a).getCupByName("chicken"));
    }

    /** Nine rounds, the first `wrong` of them guessed just outside the tolerance. */
    private static Dialog estimates(MenuActivity a, int saiSo, int wrong) {
        for (int i = 0; i < 9; i++) {
            int p = ((ProgressBar) view(a, R.id.progressBar3)).getProgress();
            // A wrong guess misses by saiSo + 1, and right guesses alternate above and below by
            // exactly saiSo; for example, at Base with progress 40 the right guesses are 45 and 35
            // and the wrong guess is 46.
            type(a, i < wrong ? p + saiSo + 1 : p + (i % 2 == 0 ? saiSo : -saiSo));
            Dialog answer = dialogWith(android.R.id.button1);
            assertTrue(text(answer.findViewById(android.R.id.message)).contains("Answer: " + p + "%"));
            tap(answer.findViewById(android.R.id.button1));
        }
        return result();
    }

    /** Plays `rows` rows in the order shown, optionally one wrong tap, until the time runs out. */
    private static Dialog farm(MenuActivity a, int rows, boolean oneWrong) {
        GridView grid = view(a, R.id.gridView);
        LinearLayout l1 = view(a, R.id.llBut1), l2 = view(a, R.id.llBut2);
        // r runs up to rows inclusive: rows rounds are answered, and the extra round only gets the
        // optional wrong tap before the clock runs out.
        for (int r = 0; r <= rows; r++) {
            List<Integer> shown = new ArrayList<>();
            // The grid's items are the ids of the animal buttons, in the order in which they must
            // be tapped.
            for (int i = 0; i < grid.getCount(); i++) shown.add((Integer) grid.getAdapter().getItem(i));
            // After 1300 ms the answer buttons show, as the next line checks.
            advance(1300);
            assertEquals(View.VISIBLE, l1.getVisibility());
            if (r == rows) {
                for (int i = 0; oneWrong && i < l1.getChildCount(); i++) {
                    // A wrong tap is any button other than the one for the first animal shown.
                    if (l1.getChildAt(i).getId() != shown.get(0)) {
                        tap(l1.getChildAt(i));
                        break;
                    }
                }
                break;
            }
            for (int animal : shown) {
                tap(l1.findViewById(animal) != null ? l1.findViewById(animal) : l2.findViewById(animal));
            }
        }
        advance(120000);
        return result();
    }

    /** Starts a game, scores `score`, then ends it by a wrong button or by the time running out. */
    private static Dialog colors(MenuActivity a, int score, boolean wrongEnd) {
        tap(view(a, R.id.btStart));
        // When the game is to end on a wrong answer, one extra pass past score taps a mismatching
        // button.
        for (int i = 0; i < score + (wrongEnd ? 1 : 0); i++) {
            String name = text(view(a, R.id.tenmau));
            for (int id : COLORS) {
                // While i < score this taps the first button whose label matches the name; after
                // that it taps the first button that does not match.
                if (text(view(a, id)).equals(name) == (i < score)) {
                    tap(view(a, id));
                    break;
                }
            }
        }
        // Five more seconds let the game end, either by the wrong tap or by its timer.
        advance(5000);
        return result();
    }

    /** Answers right then wrong (the toast gives the answer), then lets the 70 s run out. */
    private static Dialog market(MenuActivity a, int right, int wrong) {
        for (int i = 0; i < right + wrong; i++) {
            // Non-digits are stripped, and the weight's digits are then read as tenths of a
            // kilogram, which is why the product is divided by 10.
            int gia = Integer.parseInt(text(view(a, R.id.tvGia)).replaceAll("\\D", ""));
            // the price of the weight shown, e.g. $1300 / Kg for 1.3Kg is 1690
            int answer = gia * Integer.parseInt(text(view(a, R.id.tvKg)).replaceAll("\\D", "")) / 10;
            type(a, i < right ? answer : answer + 1);
            // For a wrong answer, the toast shows the right price.
            if (i >= right) assertEquals("" + answer, ShadowToast.getTextOfLatestToast());
        }
        advance(70000);
        return result();
    }

    /** Learns the pairs from the memory dialog, then taps `right` matching images out of 10. */
    private static Dialog chicken(MenuActivity a, int right, boolean close) {
        Dialog memory = dialogWith(R.id.lvDapAn);
        ListView lv = memory.findViewById(R.id.lvDapAn);
        Map<Integer, Integer> pairs = new HashMap<>();
        for (int i = 0; i < lv.getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            // Each row pairs a question image with its answer image, keyed by drawable resource
            // id.
            pairs.put(res(r.findViewById(R.id.imCauHoi)), res(r.findViewById(R.id.imDapAn)));
        }
        // Either closing the memory dialog or waiting 22001 ms for it to close by itself leads
        // into the rounds.
        if (close) tap(memory.findViewById(R.id.imClose));
        else advance(22001);
        assertFalse(memory.isShowing());
        LinearLayout answers = view(a, R.id.llDapAn);
        for (int round = 0; round < 10; round++) {
            int want = pairs.get(res(view(a, R.id.imCauHoi)));
            for (int j = 0; j < answers.getChildCount(); j++) {
                // Taps the matching image in the first right rounds and a non-matching one after
                // that; the result shows after the tenth tap without the clock being advanced.
                if ((res(answers.getChildAt(j)) == want) == (round < right)) {
                    tap(answers.getChildAt(j));
                    break;
                }
            }
        }
        return result();
    }

    private static void type(MenuActivity a, int n) {
        // Taps one key per decimal digit, so 1690 taps 1, 6, 9 and 0, then Ok.
        for (char c : String.valueOf(n).toCharArray()) tap(view(a, KEYS[c - '0']));
        tap(view(a, R.id.btOk));
    }

    /** The list row's mode label and progress (mode band plus cup step). */
    private static String row(MenuActivity a, int position) {
        ListView list = view(a, R.id.listView);
        View r = list.getAdapter().getView(position, null, list);
        return text(r.findViewById(R.id.txtMode)) + " " + ((ProgressBar) r.findViewById(R.id.proPercent)).getProgress();
    }

    private static Dialog result() {
        Dialog d = dialogWith(R.id.txtCup);
        assertNotNull(d);
        return d;
    }

    private static String cup(Dialog d) {
        return text(d.findViewById(R.id.txtCup));
    }

    private static void next(Dialog d) {
        tap(d.findViewById(R.id.btNext));
        // Next closes the result and starts another session at the same level.
        assertFalse(d.isShowing());
    }

    private static void back(Dialog d) {
        tap(d.findViewById(R.id.btPre));
    }

    private static int res(View image) {
        // Images are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}

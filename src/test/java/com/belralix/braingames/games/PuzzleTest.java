/*
 * Drives the sliding puzzle from the menu. The intent the list started opens the splash, a picture
 * is picked on its spinner, and Start sends the intent that opens the puzzle, whose grid is then
 * read. On the 3x3 board the tile items join into a string with '8' as the gap. A breadth-first
 * search turns that string into the taps that reach 012345678. The tests then check the stored
 * cup, the list icon and the column counts at the higher levels.
 */
package com.belralix.braingames.games;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;
import com.belralix.braingames.puzzle.PuzzleActivity;
import com.belralix.braingames.puzzle.PuzzleSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /** From the splash the list opened, picks a picture, presses Start and opens the puzzle. */
    private static GridView startPuzzle(MenuActivity activity, int picture) {
        // Takes the next intent started by the menu activity and builds the splash from it.
        Intent toSplash = shadowOf(activity).getNextStartedActivity();
        PuzzleSplashActivity splash = Robolectric.buildActivity(PuzzleSplashActivity.class, toSplash).setup().get();
        ((Spinner) splash.findViewById(R.id.spinner)).setSelection(picture);
        tap(splash.findViewById(R.id.btStart));
        Intent toPuzzle = shadowOf(splash).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), toPuzzle.getComponent().getClassName());
        // The chosen spinner position travels to the puzzle as the EXTRA_IMGURI int extra.
        assertEquals(picture, toPuzzle.getIntExtra(PuzzleSplashActivity.EXTRA_IMGURI, -1));
        return Robolectric.buildActivity(PuzzleActivity.class, toPuzzle).setup().get().findViewById(R.id.gridView);
    }

    private static String board(GridView grid) {
        // Joins the tile items in grid order; on the 3x3 board each is one digit, which gives a
        // 9-character string with '8' as the gap.
        String tiles = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tiles += grid.getAdapter().getItem(i);
        }
        return tiles;
    }

    private static boolean beside(int a, int b) {
        // Cells of a 3-wide grid touch if they differ by 3 (one row apart) or by 1 within the same
        // row; 2 and 3 differ by 1 but sit in rows 0 and 1, so they do not.
        return Math.abs(a - b) == 3 || Math.abs(a - b) == 1 && a / 3 == b / 3;
    }

    /** The cells to tap, found by a breadth-first search over the 3x3 boards. */
    private static String solve(String start) {
        // Each board maps to the taps that first reached it; putIfAbsent keeps that first,
        // shortest sequence, and the search stops once the solved board is at the head of the
        // queue.
        Map<String, String> taps = new HashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>();
        taps.put(start, "");
        queue.add(start);
        while (!queue.peek().equals("012345678")) {
            String s = queue.poll();
            int gap = s.indexOf('8');
            for (int cell = 0; cell < 9; cell++) {
                if (beside(cell, gap)) {
                    // Tapping a cell beside the gap moves its tile into the gap, so the new board
                    // swaps the two.
                    char[] c = s.toCharArray();
                    c[gap] = c[cell];
                    c[cell] = '8';
                    String t = new String(c);
                    // Cells run from 0 to 8, so each tap takes one character of the sequence.
                    if (taps.putIfAbsent(t, taps.get(s) + cell) == null) {
                        queue.add(t);
                    }
                }
            }
        }
        return taps.get(queue.peek());
    }

    @Test
    public void levelOneBoardSolvedByTapsStoresGold() {
        MenuActivity activity = start();
        openGame(activity, 6, 1);
        GridView grid = startPuzzle(activity, 4);
        assertEquals(3, grid.getNumColumns());
        String dealt = board(grid);
        assertEquals(9, dealt.length());
        assertNotEquals("012345678", dealt);

        // Finds the first cell that is neither the gap nor beside it; with the gap at 0, cell 1 is
        // skipped and 2 is picked, and tapping it must leave the board as dealt.
        int gap = dealt.indexOf('8');
        int stuck = 0;
        while (stuck == gap || beside(stuck, gap)) {
            stuck++;
        }
        tapItem(grid, stuck);
        assertEquals(dealt, board(grid));

        for (char cell : solve(dealt).toCharArray()) {
            tapItem(grid, cell - '0');
        }
        Dialog result = dialogWith(R.id.txtCup);
        assertEquals("Gold", text(result.findViewById(R.id.txtCup)));
        assertEquals(3, db(activity).getCupByName("puzzle"));
        assertEquals(1, db(activity).getLeverByName("puzzle"));

        // Next closes the dialog and deals a fresh board, not the solved one.
        tap(result.findViewById(R.id.btNext));
        assertFalse(result.isShowing());
        assertNotEquals("012345678", board(grid));

        // The menu is cycled through pause back to resume, so its list row is read after the
        // puzzle result.
        menu.pause().stop().restart().start().resume();
        idle();
        ListView list = view(activity, R.id.listView);
        View row = list.getAdapter().getView(6, null, list);
        assertEquals(R.drawable.ic_brain_vang, shadowOf(((ImageView) row.findViewById(R.id.imCup)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void normalAndHardDealFiveAndSixTilesARow() {
        MenuActivity activity = start();
        // Stores level 2 with cup 3 for the puzzle before level 2 is opened.
        db(activity).updateCupByName("puzzle", 2, 3);
        openGame(activity, 6, 2);
        GridView grid = startPuzzle(activity, 0);
        assertEquals(5, grid.getNumColumns());
        assertEquals(25, grid.getAdapter().getCount());

        // Row 6 is tapped again and Hard is picked in the level dialog, which opens another
        // splash.
        tapItem(view(activity, R.id.listView), 6);
        tap(dialogWith(R.id.btEasy).findViewById(R.id.btHard));
        grid = startPuzzle(activity, 5);
        assertEquals(6, grid.getNumColumns());
        assertEquals(36, grid.getAdapter().getCount());
    }
}

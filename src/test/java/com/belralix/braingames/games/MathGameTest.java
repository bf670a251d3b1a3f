/*
 * Plays ten Base questions of the Math game: it reads both numbers and the sign, works out the
 * answer, types its digits on the keypad and presses OK, then expects a Gold result stored as cup
 * 3 at level 1.
 */
package com.belralix.braingames.games;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathGameTest {

    @Test
    public void sessionOfRightAnswersEarnsThreeCups() {
        MenuActivity activity = start();
        openGame(activity, 1, 1);
        assertEquals("Base", text(activity, R.id.txtVong));
        for (int i = 0; i < 10; i++) {
            int a = Integer.parseInt(text(activity, R.id.txtN1));
            int b = Integer.parseInt(text(activity, R.id.txtN2));
            String op = text(activity, R.id.txtDau).trim();
            // Any sign other than x, + or - is taken as division, using Java integer division.
            int ans = op.equals("x") ? a * b : op.equals("+") ? a + b : op.equals("-") ? a - b : a / b;
            for (char c : String.valueOf(ans).toCharArray()) {
                int[] keys = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
                tap(view(activity, keys[c - '0']));
            }
            tap(view(activity, R.id.btOk));
        }
        // The result dialog is looked for only after the clock has run on 66 s in two steps.
        advance(61000);
        advance(5000);
        Dialog result = dialogWith(R.id.txtCup);
        assertNotNull(result);
        assertEquals("Gold", text(result.findViewById(R.id.txtCup)));
        assertEquals(3, db(activity).getCupByName("math"));
        assertEquals(1, db(activity).getLeverByName("math"));
    }
}

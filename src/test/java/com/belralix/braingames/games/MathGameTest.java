package com.belralix.braingames.games;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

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
        assertEquals("Base", ((TextView) view(activity, R.id.txtVong)).getText().toString());
        for (int i = 0; i < 10; i++) {
            int a = Integer.parseInt(((TextView) view(activity, R.id.txtN1)).getText().toString());
            int b = Integer.parseInt(((TextView) view(activity, R.id.txtN2)).getText().toString());
            String op = ((TextView) view(activity, R.id.txtDau)).getText().toString().trim();
            int ans = op.equals("x") ? a * b : op.equals("+") ? a + b : op.equals("-") ? a - b : a / b;
            for (char c : String.valueOf(ans).toCharArray()) {
                int[] keys = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
                tap(view(activity, keys[c - '0']));
            }
            tap(view(activity, R.id.btOk));
        }
        advance(61000);
        advance(5000);
        Dialog result = dialogWith(R.id.txtCup);
        assertNotNull(result);
        assertEquals("Gold", ((TextView) result.findViewById(R.id.txtCup)).getText().toString());
        assertEquals(3, db(activity).getCupByName("math"));
        assertEquals(1, db(activity).getLeverByName("math"));
    }
}

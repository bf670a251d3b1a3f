/*
 * Tests the settings screen: sound, notifications and vibration are each saved as "1" or "0" in
 * their own preference file, whether the switch or its row is tapped. The reset button rebuilds
 * the database only after it is confirmed.
 */
package com.belralix.braingames;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.belralix.braingames.fragment.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each setting lives in a preference file with the same name as its key; null means the
     * setting was never saved.
     */
    private static String pref(MenuActivity activity, String name) {
        return activity.getSharedPreferences(name, 0).getString(name, null);
    }

    private static boolean[] switches(MenuActivity activity) {
        return new boolean[]{((Switch) view(activity, R.id.cbAmThanh)).isChecked(),
                ((Switch) view(activity, R.id.cbNoti)).isChecked(), ((Switch) view(activity, R.id.cbVibrate)).isChecked()};
    }

    @Test
    public void switchesAndRowsAreSavedAndRestored() {
        MenuActivity activity = start();
        tapItem(view(activity, R.id.lvMenu), 2);
        // Defaults on a fresh install: sound and notifications on, vibration off.
        assertArrayEquals(new boolean[]{true, true, false}, switches(activity));
        tap(view(activity, R.id.cbAmThanh));
        // Tapping a row toggles the same setting as tapping its switch.
        tap(view(activity, R.id.btNoti));
        tap(view(activity, R.id.btVibrate));
        assertEquals("0", pref(activity, "sound"));
        assertEquals("0", pref(activity, "noti"));
        assertEquals("1", pref(activity, "vibrate"));
        tap(view(activity, R.id.btBack));
        assertTrue(screen(activity) instanceof MenuFragment);
        tapItem(view(activity, R.id.lvMenu), 2);
        // Reopening the screen reads the saved values back into the switches.
        assertArrayEquals(new boolean[]{false, false, true}, switches(activity));
        tap(view(activity, R.id.btAmThanh));
        tap(view(activity, R.id.cbNoti));
        tap(view(activity, R.id.cbVibrate));
        assertEquals("1", pref(activity, "sound"));
        assertEquals("1", pref(activity, "noti"));
        assertEquals("0", pref(activity, "vibrate"));
    }

    @Test
    public void resetAsksThenRebuildsTheDatabase() {
        MenuActivity activity = start();
        db(activity).updateCupByName("math", 2, 3);
        tapItem(view(activity, R.id.lvMenu), 2);
        tap(view(activity, R.id.btReset));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Choosing the negative button keeps the stored progress, so math stays at level 2.
        idle();
        assertEquals(2, db(activity).getLeverByName("math"));
        tap(view(activity, R.id.btReset));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, db(activity).getLeverByName("math"));
        assertEquals(0, db(activity).getCupByName("math"));
        // After the reset, math is back to level 1 with cup 0, and memory_game still has its row
        // at level 1.
        assertEquals(1, db(activity).getLeverByName("memory_game"));
    }
}

/*
 * Tests the app's behaviour around the games: the time-up and result dialogs, the result's cups,
 * Next and Share, house ads, the sound and vibration switches, and the daily reminder alarm. Each
 * test calls TestApp.start, then drives views through Robolectric shadows.
 */
package com.belralix.braingames;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import com.belralix.braingames.ads.DialogAds;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.fragment.HomeFragment;
import com.belralix.braingames.sound.BeginSound;
import com.belralix.braingames.util.SharePrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AroundGamesTest {

    @Test
    public void timeUpShowsFirstThenTheResultWhoseBackReturnsToTheList() {
        MenuActivity activity = start();
        openGame(activity, 1, 1);
        // Moves the clock on by 61 seconds, after which the test expects the time-up dialog to
        // have shown and closed and the result dialog to be showing.
        advance(61000);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog timeUp = null;
        // dialogWith only finds dialogs that are still showing, so the closed time-up dialog is
        // found by scanning every shown dialog for its image view.
        for (Dialog dialog : shown) {
            if (dialog.findViewById(R.id.imageView) != null) {
                timeUp = dialog;
            }
        }
        Dialog result = dialogWith(R.id.txtCup);
        assertTrue(shown.indexOf(timeUp) < shown.indexOf(result));
        assertFalse(timeUp.isShowing());
        assertEquals("Unlucky", text(result.findViewById(R.id.txtCup)));
        // The result's btPre button both closes the dialog and returns to the game list screen.
        tap(result.findViewById(R.id.btPre));
        assertFalse(result.isShowing());
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    @Test
    public void timeUpResultIsNotShownOnAnActivityDestroyedDuringThePause() {
        MenuActivity activity = start();
        openGame(activity, 1, 1);
        // Background work queued from here on waits, so the activity can be destroyed while the
        // time-up result is still being prepared.
        List<Runnable> held = holdBackground();
        advance(61000);
        assertNotNull(dialogWith(R.id.imageView));
        // menu is the controller that TestApp.start kept for this activity.
        menu.pause().stop().destroy();
        runHeld(held);
        assertNull(dialogWith(R.id.txtCup));
    }

    @Test
    public void resultShowsItsCupsNextRunsAndShareSendsTheScreenshot() {
        MenuActivity activity = start();
        String[] cups = {"Unlucky", "Bronze", "Silver", "Gold"};
        // A one-element array lets the Next listener lambda record the click, since a lambda can
        // only capture effectively final locals.
        boolean[] next = {false};
        for (int cup = 0; cup <= 3; cup++) {
            new BeginRating(activity).showResult(5, 1, cup, v -> next[0] = true);
            idle();
            assertEquals(cups[cup], text(dialogWith(R.id.txtCup).findViewById(R.id.txtCup)));
        }
        Dialog result = dialogWith(R.id.txtCup);
        tap(result.findViewById(R.id.btNext));
        assertTrue(next[0]);
        tap(result.findViewById(R.id.btShare));
        // Share saves a screenshot to external storage, then starts a chooser that wraps an
        // ACTION_SEND whose stream is a content URI under the app's provider authority.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "snapshots/test.png").exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("com.belralix.braingames.my.package.name.provider", image.getAuthority());
    }

    /**
     * Counts the ads shown as the growth of Robolectric's shown-dialog list, which also keeps
     * closed dialogs.
     */
    private static int showAds(MenuActivity activity, int calls) {
        int before = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < calls; i++) {
            new DialogAds(activity).showMyAds();
        }
        idle();
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void houseAdsShowOnSomeCallsWhileOnlineAndOpenTheirStorePage() {
        MenuActivity activity = start();
        int shown = showAds(activity, 40);
        // While online, 40 calls must show at least one ad and fewer than 40, so not every call
        // shows one.
        assertTrue(shown > 0 && shown < 40);
        Dialog ad = dialogWith(R.id.btInstall);
        tap(ad.findViewById(R.id.btInstall));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id=com."));
        tap(ad.findViewById(R.id.imClose));
        assertFalse(ad.isShowing());
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, showAds(activity, 40));
    }

    @Test
    public void soundsPlayAndWrongAnswersVibrateOnlyWhenSwitchedOn() {
        MenuActivity activity = start();
        int[] players = {0};
        // Replaces start's provider with one that counts each time Robolectric asks for a media
        // source's info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            players[0]++;
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        SharePrefer prefs = new SharePrefer(activity);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        String[] off = {"0", "1"};
        for (int on = 0; on <= 1; on++) {
            // off[on] stores "0" on the first pass and "1" on the second, in both the sound and
            // the vibrate preference files.
            prefs.savingPreferences("sound", "sound", off[on]);
            prefs.savingPreferences("vibrate", "vibrate", off[on]);
            BeginSound sound = new BeginSound(activity);
            sound.playTimeUp();
            sound.playNew();
            sound.playTrue();
            sound.playWin();
            sound.playFalse();
            // players is never reset, so it is 0 after the switched-off pass and 5, one per sound
            // played, after the switched-on pass.
            assertEquals(5 * on, players[0]);
            assertEquals(on == 1, shadowOf(vibrator).isVibrating());
        }
    }

    @Test
    public void everyThirdReminderPostsANotificationOpeningTheAppWhileNotificationsAreOn() {
        MenuActivity activity = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        SharePrefer prefs = new SharePrefer(activity);
        // noti setting per alarm, and whether that alarm posts
        String[] noti = {"1", "1", "1", "0", "0", "0", "1", "1", "1"};
        // Trace: alarms 3 and 9 post, being third firings with noti "1"; alarm 6 is a third firing
        // but has noti "0", and alarms 7 and 8 have noti on but are not third firings.
        boolean[] posts = {false, false, true, false, false, false, false, false, true};
        for (int i = 0; i < noti.length; i++) {
            prefs.savingPreferences("noti", "noti", noti[i]);
            manager.cancelAll();
            // Fires the daily alarm that start scheduled, then idles so the receiver's work
            // finishes before the count is read.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            idle();
            assertEquals("alarm " + i, posts[i] ? 1 : 0, shadowOf(manager).size());
        }
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

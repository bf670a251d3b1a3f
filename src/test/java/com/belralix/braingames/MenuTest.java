/*
 * Tests the main menu from start: its four rows and their screens, the daily alarm it schedules,
 * the typed greeting, the buttons that start mail, a social page, share and a web page, and the
 * more-apps rows with and without a store app, plus a Vietnamese locale.
 */
package com.belralix.braingames;

import static com.belralix.braingames.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.belralix.braingames.alarm.AlarmReceiver;
import com.belralix.braingames.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void startShowsMainMenuWithFourRows() {
        MenuActivity activity = start();
        assertTrue(screen(activity) instanceof MenuFragment);
        ListView menu = view(activity, R.id.lvMenu);
        assertEquals(4, menu.getAdapter().getCount());
        Class<?>[] screens = {HomeFragment.class, DailyFragment.class, SettingFragment.class, OtherFragment.class};
        for (int row = 0; row < 4; row++) {
            tapItem(view(activity, R.id.lvMenu), row);
            assertEquals(screens[row], screen(activity).getClass());
            // Back from each screen must return to the main menu before the next row is tapped.
            activity.onBackPressed();
            idle();
            assertTrue(screen(activity) instanceof MenuFragment);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Start schedules a repeating alarm with a one-day interval whose pending intent targets
        // AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        tap(view(activity, R.id.ivMan));
        // 150 * 50 is fifty steps of TypeWriter's default 150 ms delay, which gives a text of up
        // to 49 characters time to be typed out in full.
        advance(150 * 50);
        String said = text(activity, R.id.tvMes);
        assertTrue(said, Arrays.asList("Hello ! Wellcome to free brain games.", "I'm a Brain Man.").contains(said));
    }

    private static Intent tapAndGetIntent(MenuActivity activity, int button) {
        tap(view(activity, button));
        // Returns the activity the tap started, or null if the tap started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuButtonsStartMailFacebookShareAndGo() {
        MenuActivity activity = start();
        // Mail goes through a chooser whose EXTRA_INTENT is a SENDTO intent to the support
        // address.
        Intent mail = tapAndGetIntent(activity, R.id.btMail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@belralix.example", mail.getDataString());
        assertEquals("https://www.facebook.com/examplepage", tapAndGetIntent(activity, R.id.btFb).getDataString());
        Intent share = tapAndGetIntent(activity, R.id.btShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belralix.braingames", share.getStringExtra(Intent.EXTRA_TEXT));
        Intent go = tapAndGetIntent(activity, R.id.btGo);
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertEquals("https://ringtones.example/category/best-ringtones", go.getDataString());
        // With activity checks off, Go pins its view intent to a set browser package.
        assertEquals("com.android.chrome", go.getPackage());
    }

    @Test
    public void moreAppsRowsOpenStorePagesOrTheWebWithoutAStore() {
        MenuActivity activity = start();
        // With activity checks on, starting an intent that no installed activity can handle fails,
        // so only the apps added by handle resolve.
        shadowOf(activity.getApplication()).checkActivities(true);
        handle(activity, "browser", "https");
        Intent go = tapAndGetIntent(activity, R.id.btGo);
        assertEquals("https://ringtones.example/category/best-ringtones", go.getDataString());
        // The pinned browser is not installed here, so Go opens the page with no package and the
        // https handler takes it.
        assertNull(go.getPackage());
        tapItem(view(activity, R.id.lvMenu), 3);
        // With no app for market links, a more-apps row opens the web store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.examplestudio.carrescue",
                tapAndGetIntent(activity, R.id.btJackal).getDataString());
        handle(activity, "store", "market");
        int[] rows = {R.id.btTiengAnhB1, R.id.btBao, R.id.btBus, R.id.btStudyWithKids, R.id.btKidsLearning,
                R.id.btKidsLearningEnglish, R.id.btKidsNumbers, R.id.btApple, R.id.btIQ, R.id.btTank, R.id.btBomb,
                R.id.btMemoryGames, R.id.btRush, R.id.btJackal, R.id.btJackal2};
        Set<String> pages = new HashSet<>();
        for (int row : rows) {
            Intent open = tapAndGetIntent(activity, row);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            // Each row opens a store link whose package id has three dot-separated parts,
            // including the btJackal one checked below.
            assertTrue(open.getDataString(), open.getDataString().matches("market://details\\?id=\\w+\\.\\w+\\.\\w+"));
            pages.add(open.getDataString());
        }
        // Fifteen rows give fifteen distinct pages, so no two rows share a link.
        assertEquals(rows.length, pages.size());
        assertTrue(pages.contains("market://details?id=com.examplestudio.carrescue"));
    }

    /** Installs an app that views links of the given scheme. */
    private static void handle(MenuActivity activity, String app, String scheme) {
        ComponentName name = new ComponentName(app, app + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity only resolves to activities whose filters include
        // CATEGORY_DEFAULT, so the filter needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity is registered first so that the filter has a component to attach to.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void goIsHiddenInVietnam() {
        MenuActivity activity = start();
        // Under the vi-rVN qualifiers the Go button is hidden, and the greeting typed after forty
        // delay steps is a different one.
        assertEquals(View.INVISIBLE, view(activity, R.id.btGo).getVisibility());
        advance(150 * 40);
        assertEquals("Hello ! Daily brain exercises", text(activity, R.id.tvMes));
    }
}

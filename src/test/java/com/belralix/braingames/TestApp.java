package com.belralix.braingames;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belralix.braingames.database.DataBaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a person would: starts it from its launcher, taps its views and reads its
 * database.
 */
public final class TestApp {

    /**
     * The menu activity's lifecycle, for tests that leave it for another activity and come back.
     */
    public static ActivityController<MenuActivity> menu;

    private TestApp() {
    }

    /**
     * Starts the launcher, follows it to the menus and returns the menu activity, showing the main
     * menu. The app's sounds are registered and AsyncTasks run in order on the main thread.
     */
    public static MenuActivity start() {
        // Gives every sound the app loads a 300 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // AsyncTask work runs inline as soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher only starts the menu activity; the test builds that activity from the same
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        menu = Robolectric.buildActivity(MenuActivity.class, next).setup();
        idle();
        return menu.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's clock run on by the given time, running what falls due.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Fragment screen(MenuActivity activity) {
        // Screens are fragments placed in the activity's content view.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(MenuActivity activity, int id) {
        // Unchecked: a view of the wrong type fails with ClassCastException where the result is
        // assigned.
        return (T) screen(activity).getView().findViewById(id);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(MenuActivity activity, int id) {
        return text(view(activity, id));
    }

    /**
     * Taps a view; as on a device, a disabled view takes no tap.
     */
    public static void tap(View view) {
        if (view.isEnabled()) {
            view.performClick();
        }
        idle();
    }

    /**
     * Taps a row of a list or a cell of a grid; a disabled list or grid takes no tap.
     */
    public static void tapItem(AdapterView<?> list, int position) {
        // The row is built fresh from the adapter, so the list need not be laid out.
        View row = list.getAdapter().getView(position, null, list);
        if (list.isEnabled()) {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        idle();
    }

    /**
     * From now on, the app's background work waits in the returned list until runHeld, so the
     * test can act while that work is still under way.
     */
    public static List<Runnable> holdBackground() {
        List<Runnable> held = new ArrayList<>();
        // From here, every executed task is added to held instead of running.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Runs the held background work, and what it hands back to the main thread; later work runs
     * at once again.
     */
    public static void runHeld(List<Runnable> held) {
        // Restored first, so work started by the held tasks runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Loops over a copy, so the loop is unaffected by later changes to held.
        for (Runnable work : new ArrayList<>(held)) {
            work.run();
        }
        held.clear();
        // Runs what the held work posted back to the main thread.
        idle();
    }

    /**
     * The newest showing dialog that holds a view with the given id, or null.
     */
    public static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, and only dialogs still showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * From the main menu, opens the game list, taps the game's row and picks the level (1 to 3).
     */
    public static void openGame(MenuActivity activity, int row, int level) {
        tapItem(view(activity, R.id.lvMenu), 0);
        pick(activity, row, level);
    }

    /**
     * On the game list, taps the game's row and picks the level (1 to 3), which must be open.
     */
    public static void pick(MenuActivity activity, int row, int level) {
        tapItem(view(activity, R.id.listView), row);
        // Levels 1, 2 and 3 map to the Easy, Normal and Hard buttons; any other level throws.
        View mode = dialogWith(R.id.btEasy).findViewById(new int[]{R.id.btEasy, R.id.btNomal, R.id.btHard}[level - 1]);
        // A locked level would take no tap, so the test fails here instead of going on silently.
        assertTrue(mode.isEnabled());
        tap(mode);
    }

    public static DataBaseHelper db(MenuActivity activity) {
        // A new helper on each call.
        return new DataBaseHelper(activity);
    }
}

/*
 * Routes the app's navigation through one fragment container, android.R.id.content. onCreate puts
 * the main menu there, and the two loadFragment overloads map a name to a new screen or game.
 * show() places that screen over the current one on the back stack. The game overload passes the
 * level as the String argument "lever", or instead starts the puzzle activity with the same extra.
 * onStart rebuilds the game list's view when the activity comes back to the front.
 */
package com.belralix.braingames;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belralix.braingames.fragment.AwakeFragment;
import com.belralix.braingames.fragment.ChickenFragment;
import com.belralix.braingames.fragment.ColorFragment;
import com.belralix.braingames.fragment.DailyFragment;
import com.belralix.braingames.fragment.EstimatesFragment;
import com.belralix.braingames.fragment.FarmFragment;
import com.belralix.braingames.fragment.FindNumberFragment;
import com.belralix.braingames.fragment.HomeFragment;
import com.belralix.braingames.fragment.Lever1Fragment;
import com.belralix.braingames.fragment.Lever2Fragment;
import com.belralix.braingames.fragment.MarketVietnamFragment;
import com.belralix.braingames.fragment.MathFragment;
import com.belralix.braingames.fragment.MemoryGameFragment;
import com.belralix.braingames.fragment.MemoryOrderNumberFragment;
import com.belralix.braingames.fragment.MenuFragment;
import com.belralix.braingames.fragment.OtherFragment;
import com.belralix.braingames.fragment.SettingFragment;
import com.belralix.braingames.fragment.SumFragment;
import com.belralix.braingames.puzzle.PuzzleSplashActivity;

/**
 * Hosts the screens: the main menu first, then each screen or game on top of the one that opened
 * it, so back returns there.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the screens itself, so the menu is
        // added only on a fresh start; adding it again would stack a second copy. It is not put on
        // the back stack, so back from the menu leaves the activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MenuFragment()).commit();
        }
    }

    /**
     * Back from the puzzle, which is an activity of its own, the game list reads its progress
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof HomeFragment) {
            // Detaching and then reattaching a fragment destroys and recreates its view, so
            // HomeFragment's onCreateView runs again; commitNow runs each step at once, in this
            // order.
            getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
    }

    /**
     * Opens "home" (the game list), "daily", "setting" or "other".
     */
    public void loadFragment(String name) {
        // A name outside these four opens nothing; a null name throws a NullPointerException here.
        if (name.equals("home")) {
            show(new HomeFragment());
        } else if (name.equals("daily")) {
            show(new DailyFragment());
        } else if (name.equals("setting")) {
            show(new SettingFragment());
        } else if (name.equals("other")) {
            show(new OtherFragment());
        }
    }

    /**
     * Opens the game stored under name at the given level; the game reads it as the String
     * argument "lever".
     */
    public void loadFragment(String name, int lever) {
        // fragment stays null for the puzzle and for any unknown name, so only a fragment game
        // reaches show below; an unknown name does nothing.
        Fragment fragment = null;
        if (name.equals("zero_25")) {
            fragment = new Lever2Fragment();
        } else if (name.equals("math")) {
            fragment = new MathFragment();
        } else if (name.equals("memory_order_numbers")) {
            fragment = new MemoryOrderNumberFragment();
        } else if (name.equals("estimates")) {
            fragment = new EstimatesFragment();
        } else if (name.equals("find_number")) {
            fragment = new FindNumberFragment();
        } else if (name.equals("awake")) {
            fragment = new AwakeFragment();
        } else if (name.equals("look_for_difference")) {
            fragment = new Lever1Fragment();
        } else if (name.equals("farm")) {
            fragment = new FarmFragment();
        } else if (name.equals("memory_game")) {
            fragment = new MemoryGameFragment();
        } else if (name.equals("color")) {
            fragment = new ColorFragment();
        } else if (name.equals("market")) {
            fragment = new MarketVietnamFragment();
        } else if (name.equals("sum")) {
            fragment = new SumFragment();
        } else if (name.equals("chicken")) {
            fragment = new ChickenFragment();
        } else if (name.equals("puzzle")) {
            Intent intent = new Intent(this, PuzzleSplashActivity.class);
            // The puzzle gets the level under the same key "lever", as text, so level 2 becomes
            // "2".
            intent.putExtra("lever", String.valueOf(lever));
            startActivity(intent);
        }
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("lever", String.valueOf(lever));
            fragment.setArguments(bundle);
            show(fragment);
        }
    }

    private void show(Fragment fragment) {
        // replace swaps out the current screen and addToBackStack records that change, so back
        // undoes it and returns to the screen that opened this one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }
}

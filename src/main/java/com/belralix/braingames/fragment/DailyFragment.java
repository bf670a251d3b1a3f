/*
 * Shows five games for the current day, drawn at random from fourteen and kept for the rest of
 * that day. The day of the month and the chosen names are stored in preferences. A later view on
 * the same day reads the names back, splits them and rebuilds the list items through addDataToAl2.
 * Tapping an item calls openFragmentByID, which maps the display name to a game key and asks
 * MenuActivity to load it with the level DataBaseHelper gives for that key. addData, addDataToAl2
 * and openFragmentByID must share the same display names, or a stored list cannot be rebuilt or
 * opened.
 */
package com.belralix.braingames.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;
import com.belralix.braingames.adapter.DailyAdapter;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.model.MainMenu;
import com.belralix.braingames.util.SharePrefer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DailyFragment extends Fragment {
    View rootView;
    private TextView tvToday;
    private DataBaseHelper helper;
    /**
     * al holds all fourteen games in shuffled order.
     */
    private List<MainMenu> al = new ArrayList<MainMenu>();
    /**
     * al2 holds the five games shown in the list.
     */
    private List<MainMenu> al2 = new ArrayList<MainMenu>();
    private DailyAdapter adapter;
    private ListView lv;
    /**
     * Today's names, each written as ", name", in the form saved to preferences.
     */
    private String savedExercise = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daily, container, false);
        tvToday = (TextView) rootView.findViewById(R.id.tvToday);

        helper = new DataBaseHelper(getActivity());
        // The database is prepared before any tap reads a level through helper. On an IOException
        // only one more createDatabase call is made.
        try {
            helper.createDatabase();
            helper.openDatabase();
        } catch (IOException e) {
            try {
                helper.createDatabase();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        lv = (ListView) rootView.findViewById(R.id.lvDaily);
        Calendar calendar1 = Calendar.getInstance();
        // Only the day of the month, 1 to 31, serves as the marker for today.
        String ngay = String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH));
        Log.v("ok", "ngay=" + ngay);
        // Shuffles al, so its first five entries form a fresh random pick.
        addData();
        SharePrefer share5 = new SharePrefer(getActivity());
        Log.v("ok", "res_ngay=" + share5.restoringPreferencesStr("today","today", "0"));
        // The default "0" means no day has been saved yet. Any saved day other than today's number
        // also draws a new list.
        if (share5.restoringPreferencesStr("today","today", "0").equals("0") | !share5.restoringPreferencesStr("today","today", "0").equals(ngay)) {
            al2.clear();
            // Takes exactly five entries; al holds fourteen at this point.
            for (int i=0; i < 5; i++) {
                al2.add(al.get(i));
            }
            adapter = new DailyAdapter(getActivity(), R.layout.item_player, al2);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    openFragmentByID(al2.get(i).getName());
                }
            });

            // A view made again on this fragment saves today's names alone.
            savedExercise = "";
            // Every name gets a leading ", ", so the saved text starts with a separator, as in ",
            // Math, Puzzle, ...".
            for (int i=0; i < al2.size(); i++) {
                savedExercise = savedExercise +  ", " + al2.get(i).getName();
            }
            share5.savingPreferences("today", "today", ngay);
            share5.savingPreferences("today_exercise", "today_exercise", savedExercise);
            Log.v("ok", "today1=" + savedExercise);

        } else {
            // On the same day, the saved text is used instead of a new draw.
            savedExercise = share5.restoringPreferencesStr("today_exercise","today_exercise", "0");
            Log.v("ok", "today=" + savedExercise);
            // Splitting ", Math, Puzzle" gives "", "Math" and "Puzzle". The empty first piece
            // matches no name in addDataToAl2 and adds nothing, so the saved games return in their
            // saved order.
            String names[] = savedExercise.split(", ");
            al2.clear();
            for (int i=0; i < names.length; i++) {
                addDataToAl2(names[i]);
            }
            adapter = new DailyAdapter(getActivity(), R.layout.item_player, al2);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    openFragmentByID(al2.get(i).getName());
                }
            });
        }

        // The shown date is formatted day/month/year and is not compared with the stored marker.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        tvToday.setText("Today: " + dateFormat.format(date));
        return rootView;
    }

    /**
     * Maps a display name to the game key passed to MenuActivity, along with the level the helper
     * returns for that key. A name that matches no branch opens nothing.
     */
    private void openFragmentByID(String name) {
        if (name.equals("0 to 25")) {
            ((MenuActivity) getActivity()).loadFragment("zero_25", helper.getLeverByName("zero_25"));
        } else if (name.equals("Math")) {
            ((MenuActivity) getActivity()).loadFragment("math", helper.getLeverByName("math"));
        } else if (name.equals("Memory order numbers")) {
            ((MenuActivity) getActivity()).loadFragment("memory_order_numbers", helper.getLeverByName("memory_order_numbers"));
        } else if (name.equals("Estimates")) {
            ((MenuActivity) getActivity()).loadFragment("estimates", helper.getLeverByName("estimates"));
        } else if (name.equals("Find number")) {
            ((MenuActivity) getActivity()).loadFragment("find_number", helper.getLeverByName("find_number"));
        } else if (name.equals("Still Awake")) {
            ((MenuActivity) getActivity()).loadFragment("awake", helper.getLeverByName("awake"));
        } else if (name.equals("Puzzle")) {
            ((MenuActivity) getActivity()).loadFragment("puzzle", helper.getLeverByName("puzzle"));
        } else if (name.equals("Look for difference")) {
            ((MenuActivity) getActivity()).loadFragment("look_for_difference", helper.getLeverByName("look_for_difference"));
        } else if (name.equals("On the farm")) {
            ((MenuActivity) getActivity()).loadFragment("farm", helper.getLeverByName("farm"));
        } else if (name.equals("Memory game")) {
            ((MenuActivity) getActivity()).loadFragment("memory_game", helper.getLeverByName("memory_game"));
        } else if (name.equals("Color game")) {
            ((MenuActivity) getActivity()).loadFragment("color", helper.getLeverByName("color"));
        } else if (name.equals("Market")) {
            ((MenuActivity) getActivity()).loadFragment("market", helper.getLeverByName("market"));
        } else if (name.equals("Sum Numbers")) {
            ((MenuActivity) getActivity()).loadFragment("sum", helper.getLeverByName("sum"));
        } else if (name.equals("Chicken")) {
            ((MenuActivity) getActivity()).loadFragment("chicken", helper.getLeverByName("chicken"));
        }
    }

    /**
     * Rebuilds one menu item for a known name, with the same icon and category that addData uses.
     * An unknown or empty name is skipped.
     */
    private void addDataToAl2(String name) {
        if (name.equals("0 to 25")) {
            al2.add(new MainMenu(R.drawable.ic_lever2, "0 to 25", "Observation"));
        } else if (name.equals("Math")) {
            al2.add(new MainMenu(R.drawable.ic_math, "Math", "Calculation"));
        } else if (name.equals("Memory order numbers")) {
            al2.add(new MainMenu(R.drawable.ic_memory_order_numbers, "Memory order numbers", "Memory"));
        } else if (name.equals("Estimates")) {
            al2.add(new MainMenu(R.drawable.ic_estimates, "Estimates", "Reasoning"));
        } else if (name.equals("Find number")) {
            al2.add(new MainMenu(R.drawable.ic_find_number, "Find number", "Memory"));
        } else if (name.equals("Still Awake")) {
            al2.add(new MainMenu(R.drawable.ic_awake, "Still Awake", "Memory"));
        } else if (name.equals("Puzzle")) {
            al2.add(new MainMenu(R.drawable.ic_puzzle, "Puzzle", "Reasoning"));
        } else if (name.equals("Look for difference")) {
            al2.add(new MainMenu(R.drawable.ic_find_difference, "Look for difference", "Observation"));
        } else if (name.equals("On the farm")) {
            al2.add(new MainMenu(R.drawable.ic_farm, "On the farm", "Memory"));
        } else if (name.equals("Memory game")) {
            al2.add(new MainMenu(R.drawable.ic_couple, "Memory game", "Memory"));
        } else if (name.equals("Color game")) {
            al2.add(new MainMenu(R.drawable.ic_color, "Color game", "Reasoning"));
        } else if (name.equals("Market")) {
            al2.add(new MainMenu(R.drawable.ic_market, "Market", "Memory"));
        } else if (name.equals("Sum Numbers")) {
            al2.add(new MainMenu(R.drawable.ic_sum, "Sum Numbers", "Calculation"));
        } else if (name.equals("Chicken")) {
            al2.add(new MainMenu(R.drawable.ic_chicken, "Chicken", "Memory"));
        }
    }
    /**
     * Fills al only when it is empty, so a view recreated on the same instance does not duplicate
     * entries. It shuffles on every call, and any exception is printed.
     */
    private void addData() {
        try {
            if (al.size() == 0) {
                al.add(new MainMenu(R.drawable.ic_lever2, "0 to 25", "Observation"));
                al.add(new MainMenu(R.drawable.ic_math, "Math", "Calculation"));
                al.add(new MainMenu(R.drawable.ic_memory_order_numbers, "Memory order numbers", "Memory"));
                al.add(new MainMenu(R.drawable.ic_estimates, "Estimates", "Reasoning"));
                al.add(new MainMenu(R.drawable.ic_find_number, "Find number", "Memory"));
                al.add(new MainMenu(R.drawable.ic_awake, "Still Awake", "Memory"));
                al.add(new MainMenu(R.drawable.ic_puzzle, "Puzzle", "Reasoning"));
                al.add(new MainMenu(R.drawable.ic_find_difference, "Look for difference", "Observation"));
                al.add(new MainMenu(R.drawable.ic_farm, "On the farm", "Memory"));
                al.add(new MainMenu(R.drawable.ic_couple, "Memory game", "Memory"));
                al.add(new MainMenu(R.drawable.ic_color, "Color game", "Reasoning"));
                al.add(new MainMenu(R.drawable.ic_market, "Market", "Memory"));
                al.add(new MainMenu(R.drawable.ic_sum, "Sum Numbers", "Calculation"));
                al.add(new MainMenu(R.drawable.ic_chicken, "Chicken", "Memory"));
            }
            Collections.shuffle(al);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

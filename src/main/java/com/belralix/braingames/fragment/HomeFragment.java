/*
 * Builds the home screen: a list of fourteen games, each showing the level and cup read from
 * DataBaseHelper by a game key, plus a mode dialog for the tapped game. onCreateView creates and
 * opens the database, fills al in a fixed order and maps each list position to the same key.
 * showDialogLever then reads that key's level and cup again, marks cups for reached modes,
 * disables modes not yet unlocked and hands the key and the chosen mode 1, 2 or 3 to
 * MenuActivity.loadFragment. The setting button asks MenuActivity for the "setting" fragment.
 */
package com.belralix.braingames.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;
import com.belralix.braingames.adapter.ListGameAdapter;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.model.SingleTest;

import java.io.IOException;
import java.util.ArrayList;

public class HomeFragment extends Fragment {
    private ListView listView;
    /**
     * Rows of the list; their order decides which game each list position opens.
     */
    private ArrayList<SingleTest> al;
    DataBaseHelper helper;
    View rootView;
    private ImageView btSetting;
    private ImageView btDonate;

    public HomeFragment() {
        al = new ArrayList<SingleTest>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        btSetting = (ImageView) rootView.findViewById(R.id.btSetting);
        btDonate = (ImageView) rootView.findViewById(R.id.btDonate);

        // createDatabase and openDatabase must run before any of the lookups below; an IOException
        // is only printed, and the lookups still follow.
        helper = new DataBaseHelper(getActivity());
        try {
            helper.createDatabase();
            helper.openDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cleared so that creating the view again for the same fragment instance does not add the
        // fourteen rows twice.
        al.clear();
        // Each row passes its game key twice, once for the level label and once for the cup
        // drawable; the key must match the one in the click switch below and the one a game saves
        // under, such as "find_number".
        al.add(new SingleTest("0 to 25", getString(R.string.o_observation), convertModeToString("zero_25", helper), R.drawable.ic_lever2, convertCupToInt("zero_25", helper), R.drawable.award));
        al.add(new SingleTest("Math", getString(R.string.o_calulation), convertModeToString("math", helper), R.drawable.ic_math, convertCupToInt("math", helper), R.drawable.award));
        al.add(new SingleTest("Memory order numbers", getString(R.string.o_memory), convertModeToString("memory_order_numbers", helper), R.drawable.ic_memory_order_numbers, convertCupToInt("memory_order_numbers", helper), R.drawable.award));
        al.add(new SingleTest("Water Estimates", getString(R.string.o_reason), convertModeToString("estimates", helper), R.drawable.ic_estimates, convertCupToInt("estimates", helper), R.drawable.award));
        al.add(new SingleTest("Find number", getString(R.string.o_memory), convertModeToString("find_number", helper), R.drawable.ic_find_number, convertCupToInt("find_number", helper), R.drawable.award));
        al.add(new SingleTest("Still awake", getString(R.string.o_memory), convertModeToString("awake", helper), R.drawable.ic_awake, convertCupToInt("awake", helper), R.drawable.award));
        al.add(new SingleTest("Puzzle", getString(R.string.o_reason), convertModeToString("puzzle", helper), R.drawable.ic_puzzle, convertCupToInt("puzzle", helper), R.drawable.award));
        al.add(new SingleTest("Look for difference", getString(R.string.o_observation), convertModeToString("look_for_difference", helper), R.drawable.ic_find_difference, convertCupToInt("look_for_difference", helper), R.drawable.award));
        al.add(new SingleTest("On the farm", getString(R.string.o_memory), convertModeToString("farm", helper), R.drawable.ic_farm, convertCupToInt("farm", helper), R.drawable.award));
        al.add(new SingleTest("Memory game", getString(R.string.o_memory), convertModeToString("memory_game", helper), R.drawable.ic_couple, convertCupToInt("memory_game", helper), R.drawable.award));
        al.add(new SingleTest("Colors game", getString(R.string.o_reason), convertModeToString("color", helper), R.drawable.ic_color, convertCupToInt("color", helper), R.drawable.award));
        al.add(new SingleTest("Market in VietNam", getString(R.string.o_calulation), convertModeToString("market", helper), R.drawable.ic_market, convertCupToInt("market", helper), R.drawable.award));
        al.add(new SingleTest("Sum Numbers", getString(R.string.o_calulation), convertModeToString("sum", helper), R.drawable.ic_sum, convertCupToInt("sum", helper), R.drawable.award));
        al.add(new SingleTest("Chicken", getString(R.string.o_memory), convertModeToString("chicken", helper), R.drawable.ic_chicken, convertCupToInt("chicken", helper), R.drawable.award));

        ListGameAdapter adapter = new ListGameAdapter(getActivity(), R.layout.item_single, al);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 to 13 follow the order of al; any other position does nothing.
                switch (position) {
                    case 0: {
                        showDialogLever("zero_25");
                        break;
                    }
                    case 1: {
                        showDialogLever("math");
                        break;
                    }
                    case 2: {
                        showDialogLever("memory_order_numbers");
                        break;
                    }
                    case 3: {
                        showDialogLever("estimates");
                        break;
                    }
                    case 4: {
                        showDialogLever("find_number");
                        break;
                    }
                    case 5: {
                        showDialogLever("awake");
                        break;
                    }
                    case 6: {
                        showDialogLever("puzzle");
                        break;
                    }
                    case 7: {
                        showDialogLever("look_for_difference");
                        break;
                    }
                    case 8: {
                        showDialogLever("farm");
                        break;
                    }
                    case 9: {
                        showDialogLever("memory_game");
                        break;
                    }
                    case 10: {
                        showDialogLever("color");
                        break;
                    }
                    case 11: {
                        showDialogLever("market");
                        break;
                    }
                    case 12: {
                        showDialogLever("sum");
                        break;
                    }
                    case 13: {
                        showDialogLever("chicken");
                        break;
                    }
                }
            }
        });
        // The host activity must be a MenuActivity, or this cast throws.
        btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity) getActivity()).loadFragment("setting");
            }
        });
        btDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return rootView;
    }

    /**
     * Level 1 gives the base label, 2 the master label, and any other stored value, 0 included,
     * the genius label.
     */
    private String convertModeToString(String mode, DataBaseHelper helper) {
        int lever = helper.getLeverByName(mode);
        if (lever == 1) {
            return getString(R.string.tv_base);
        } else if (lever == 2) {
            return getString(R.string.tv_master);
        } else {
            return getString(R.string.tv_genius);
        }
    }

    /**
     * Cup 1, 2 and 3 give ic_brain_dong, ic_brain_bac and ic_brain_vang; any other value, such as
     * 0, gives ic_brain_none.
     */
    private int convertCupToInt(String mode, DataBaseHelper helper) {
        int cup = helper.getCupByName(mode);
        if (cup == 1) {
            return R.drawable.ic_brain_dong;
        } else if (cup == 2) {
            return R.drawable.ic_brain_bac;
        } else if (cup == 3) {
            return R.drawable.ic_brain_vang;
        } else {
            return R.drawable.ic_brain_none;
        }
    }

    /**
     * Shows the three-mode dialog for one game key. The stored level says which mode the stored
     * cup belongs to: modes below it show ic_brain_vang, the level's own mode shows the stored
     * cup, and higher modes keep the layout's image. Example: level 2 with cup 1 gives Easy
     * ic_brain_vang and Normal ic_brain_dong.
     */
    public void showDialogLever(String name) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Choose Mode");
        dialog.setContentView(R.layout.dialog_choose_lever);
        final RelativeLayout btEasy = (RelativeLayout) dialog.findViewById(R.id.btEasy);
        final RelativeLayout btNormal = (RelativeLayout) dialog.findViewById(R.id.btNomal);
        final RelativeLayout btHard = (RelativeLayout) dialog.findViewById(R.id.btHard);

        ImageView imgEasy = (ImageView) dialog.findViewById(R.id.imdong);
        ImageView imgNormal = (ImageView) dialog.findViewById(R.id.imBac);
        ImageView imgHard = (ImageView) dialog.findViewById(R.id.imVang);
        TextView txtNormal = (TextView) dialog.findViewById(R.id.txtNomal);
        TextView txtHard = (TextView) dialog.findViewById(R.id.txtHard);
        // Read again here rather than taken from the list row, so the dialog follows the database
        // at the moment of the tap.
        int lever = helper.getLeverByName(name);
        int cup = helper.getCupByName(name);
        if (lever == 1) {
            if (cup == 1) {
                imgEasy.setImageResource(R.drawable.ic_brain_dong);
            } else if (cup == 2) {
                imgEasy.setImageResource(R.drawable.ic_brain_bac);
            } else if (cup == 3) {
                imgEasy.setImageResource(R.drawable.ic_brain_vang);
            }
        } else if (lever == 2) {
            // Having reached level 2 shows Easy with ic_brain_vang whatever the stored cup is.
            imgEasy.setImageResource(R.drawable.ic_brain_vang);
            if (cup == 1) {
                imgNormal.setImageResource(R.drawable.ic_brain_dong);
            } else if (cup == 2) {
                imgNormal.setImageResource(R.drawable.ic_brain_bac);
            } else if (cup == 3) {
                imgNormal.setImageResource(R.drawable.ic_brain_vang);
            }
        } else if (lever == 3) {
            imgEasy.setImageResource(R.drawable.ic_brain_vang);
            imgNormal.setImageResource(R.drawable.ic_brain_vang);
            if (cup == 1) {
                imgHard.setImageResource(R.drawable.ic_brain_dong);
            } else if (cup == 2) {
                imgHard.setImageResource(R.drawable.ic_brain_bac);
            } else if (cup == 3) {
                imgHard.setImageResource(R.drawable.ic_brain_vang);
            }
        }

        // & binds tighter than |, so this reads lever == 0 or (lever == 1 and cup < 3), leaving
        // only Easy open. The second test opens Normal too for level 2 below cup 3 or level 1 with
        // cup 3. Anything else, such as level 2 with cup 3 or level 3, leaves all three modes
        // open. Every operand is a plain comparison, so evaluating both sides of each operator has
        // no side effect.
        if (lever == 0 | lever == 1 & cup < 3) {
            btNormal.setEnabled(false);
            // A locked mode also gets its label greyed with R.color.xam.
            txtNormal.setTextColor(getResources().getColor(R.color.xam));
            btHard.setEnabled(false);
            txtHard.setTextColor(getResources().getColor(R.color.xam));
        } else if (lever == 2 & cup < 3 | lever == 1 & cup == 3) {
            btHard.setEnabled(false);
            txtHard.setTextColor(getResources().getColor(R.color.xam));
        }

        // Each button passes the key and its own mode number, then closes the dialog.
        btEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity) getActivity()).loadFragment(name, 1);
                dialog.cancel();
            }
        });
        btNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity) getActivity()).loadFragment(name, 2);
                dialog.cancel();
            }
        });
        btHard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity) getActivity()).loadFragment(name, 3);
                dialog.cancel();
            }
        });
        dialog.show();
    }

}

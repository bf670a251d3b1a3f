/*
 * Builds the main menu screen: prepares the game database, fills a list of four entries that each
 * ask the hosting MenuActivity to load a screen by key, and wires buttons for a support mail, a
 * social page, an external website and sharing the store link. The greeting is typed out character
 * by character and depends on the device locale's country, and tapping the figure swaps in one of
 * two messages.
 */
package com.belralix.braingames.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belralix.braingames.MenuActivity;
import com.belralix.braingames.R;
import com.belralix.braingames.adapter.MenuAdapter;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.model.MainMenu;
import com.belralix.braingames.support.BeginSupport;
import com.belralix.braingames.util.TypeWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MenuFragment extends Fragment implements View.OnClickListener {
    private ListView lvMenu;
    /**
     * Menu entries in list order; positions 0 to 3 map to the keys in the item click switch.
     */
    private ArrayList<MainMenu> al = new ArrayList<>();
    private MenuAdapter adapter;
    View rootView;
    private DataBaseHelper helper;
    private ImageView ivMan;
    private Button btMail;
    private Button btFb;
    private Button btGo;
    private TypeWriter tvMes;
    private Button btShare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        lvMenu = (ListView) rootView.findViewById(R.id.lvMenu);
        ivMan = (ImageView) rootView.findViewById(R.id.ivMan);
        ivMan.setOnClickListener(this);
        helper = new DataBaseHelper(getActivity());
        // The database must be created and opened before the checkNameExistAndInsert calls, which
        // rely on it, so they run only when it opened.
        try {
            helper.createDatabase();
            helper.openDatabase();
            helper.checkNameExistAndInsert("color");
            helper.checkNameExistAndInsert("market");
            helper.checkNameExistAndInsert("sum");
            helper.checkNameExistAndInsert("chicken");
        } catch (IOException ioe) {

            try {
                // On a failed copy the partial database is deleted and the user is told storage
                // may be full.
                helper
                        .db_delete();
                Toast.makeText(

                        getActivity(),
                        "Error ! Error when copy database. Not enough space in your device",
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ioe.printStackTrace();

        }
        btMail = (Button) rootView.findViewById(R.id.btMail);
        btMail.setOnClickListener(this);
        btFb = (Button) rootView.findViewById(R.id.btFb);
        btFb.setOnClickListener(this);
        btShare = (Button) rootView.findViewById(R.id.btShare);
        btShare.setOnClickListener(this);
        tvMes = (TypeWriter) rootView.findViewById(R.id.tvMes);
        tvMes.setCharacterDelay(150);
        btGo = (Button) rootView.findViewById(R.id.btGo);
        String country = getActivity().getResources().getConfiguration().locale.getCountry();
        // Outside locales with country code VN the Go button opens a website; inside, the button
        // is hidden and a greeting is typed instead.
        if (!country.equalsIgnoreCase("VN")) {

            tvMes.setCharacterDelay(150);
            tvMes.animateText("New Website: Ringtones.Example");
            btGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String urlNew = "https://ringtones.example/category/best-ringtones";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNew));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Targets one browser package first; if it is not installed, startActivity
                    // throws ActivityNotFoundException and the catch retries with an untargeted
                    // intent that any viewer can handle.
                    intent.setPackage("com.android.chrome");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNew));
                        startActivity(intent1);
                    }

                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btGo.setVisibility(View.INVISIBLE);
            tvMes.setCharacterDelay(150);
            tvMes.animateText("Hello ! Daily brain exercises");
        }
        // Cleared first because the list is a field that outlives the view, so a recreated view
        // would otherwise get duplicate entries.
        al.clear();
        al.add(new MainMenu(R.drawable.ic_nao, getString(R.string.menu_single), "Anytime"));
        al.add(new MainMenu(R.drawable.ic_nao2, getString(R.string.menu_daily), "Everyday"));
        al.add(new MainMenu(R.drawable.ic_hoso, getString(R.string.menu_setting), "Adjust something"));
        al.add(new MainMenu(R.drawable.ic_other, getString(R.string.menu_more_app), "Get more games"));
        adapter = new MenuAdapter(getActivity(), R.layout.item_player, al);
        lvMenu.setAdapter(adapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order the entries were added; the cast means this fragment
                // must be hosted by MenuActivity.
                switch (position) {
                    case 0:
                        ((MenuActivity) getActivity()).loadFragment("home");
                        break;
                    case 1:
                        ((MenuActivity) getActivity()).loadFragment("daily");
                        break;
                    case 2:
                        ((MenuActivity) getActivity()).loadFragment("setting");
                        break;
                    case 3:
                        ((MenuActivity) getActivity()).loadFragment("other");
                        break;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the figure and the three buttons registered with this listener.
        switch (v.getId()) {
            case R.id.ivMan:
                Random r = new Random();
                // Picks one of two messages with equal chance.
                if (r.nextBoolean()) {
                    tvMes.animateText("Hello ! Wellcome to free brain games.");
                } else {
                    tvMes.animateText("I'm a Brain Man.");
                }
                break;
            case R.id.btMail:
                new BeginSupport(getActivity()).createGmailIntent();
                break;
            case R.id.btFb:
                Intent in = new Intent("android.intent.action.VIEW");
                in.setData(Uri.parse("https://www.facebook.com/examplepage"));
                startActivity(in);
                break;
            case R.id.btShare:
                shareLink();
                break;
        }
    }

    /**
     * Sends the store link as plain text through a chooser, so the user picks the app to share
     * with.
     */
    public void shareLink() {
        String urlGame = "https://play.google.com/store/apps/details?id=com.belralix.braingames";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Share this game.");
        share.putExtra(Intent.EXTRA_TEXT, urlGame);
        startActivity(Intent.createChooser(share, "Share this game."));
    }
}

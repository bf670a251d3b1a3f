/*
 * Shows a set of tiles, and tapping any tile opens an app-store listing for a fixed package id.
 * onCreateView inflates the layout, finds each tile by its id and gives it a click listener that
 * passes its hard-coded id to openLink. openLink first tries the market URI scheme and, if
 * starting that activity throws, retries with the web address of the Google Play store. The fields
 * hold only view references set in onCreateView; no other state is shared between calls.
 */
package com.belralix.braingames.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belralix.braingames.R;

public class OtherFragment extends Fragment {
    /**
     * Inflated layout, replaced on each onCreateView call, so it always refers to the latest view
     * hierarchy.
     */
    View rootView;

    /**
     * Tile views, all assigned in onCreateView; if an id is absent from the layout, findViewById
     * returns null and the setOnClickListener call on that field throws.
     */
    private LinearLayout btJackal, btRush, btJackal2;
    private LinearLayout btBomb;
    private LinearLayout btTank;
    private LinearLayout btMemoryGame;


    private LinearLayout btStudyWithKids;
    private LinearLayout btIQ;
    private LinearLayout btKidsLearning, btKidsEnglish, btKidsNumber;
    private LinearLayout btTiengAnh,btApple, btBus;
    private LinearLayout btBao;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment adds the returned view to the container
        // itself; attaching here would add it a second time.
        rootView = inflater.inflate(R.layout.fragment_other, container, false);


        // Every lookup must run before its setOnClickListener call below, and each cast requires
        // that id to be a LinearLayout in fragment_other.
        btTiengAnh = (LinearLayout) rootView.findViewById(R.id.btTiengAnhB1);
        btBao = (LinearLayout) rootView.findViewById(R.id.btBao);
        btBus = (LinearLayout) rootView.findViewById(R.id.btBus);
        btStudyWithKids = (LinearLayout) rootView.findViewById(R.id.btStudyWithKids);
        btKidsLearning = (LinearLayout) rootView.findViewById(R.id.btKidsLearning);
        btKidsEnglish = (LinearLayout) rootView.findViewById(R.id.btKidsLearningEnglish);
        btKidsNumber = (LinearLayout) rootView.findViewById(R.id.btKidsNumbers);
        btApple = (LinearLayout) rootView.findViewById(R.id.btApple);

        btIQ = (LinearLayout) rootView.findViewById(R.id.btIQ);
        btTank = (LinearLayout) rootView.findViewById(R.id.btTank);
        btBomb = (LinearLayout) rootView.findViewById(R.id.btBomb);
        btMemoryGame = (LinearLayout) rootView.findViewById(R.id.btMemoryGames);

        btRush = (LinearLayout) rootView.findViewById(R.id.btRush);
        btJackal = (LinearLayout) rootView.findViewById(R.id.btJackal);
        // Each listener captures only a constant package id and routes it through openLink, so
        // changing the store URL format means editing openLink alone.
        btJackal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.carrescue");
            }
        });
        btJackal2 = (LinearLayout) rootView.findViewById(R.id.btJackal2);
        btJackal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.sampledev.jackal");
            }
        });
        btRush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.sampledev.rushattack");
            }
        });
        btBomb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.datbom");
            }
        });
        btTank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.sampledev.tank");
            }
        });
        btMemoryGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.sampledev.memorygames");
            }
        });
        btStudyWithKids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.studywithkids");
            }
        });
        btIQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.iq");
            }
        });

        btKidsLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.kidslearning");
            }
        });
        btKidsEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.kidslearningenglish");
            }
        });
        btKidsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.kidsnumbers");
            }
        });
        btTiengAnh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.tudientim");
            }
        });

        btBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("examplestudio.com.timbushn");
            }
        });
        btBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.tintuc24h");
            }
        });
        btApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.examplestudio.apple");
            }
        });


        // The returned view becomes the fragment's view; the listeners stay attached for as long
        // as it lives.
        return rootView;

    }


    private void openLink(String s) {
        try {
            // Fragment.startActivity needs the fragment to be attached to an activity, which holds
            // while its tiles are on screen and clickable.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+s)));
        } catch (Exception anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+s)));
        }
    }
}

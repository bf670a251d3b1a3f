/*
 * Runs a timed colour-word game. Each round shows one of nine words from string resources, and the
 * player must tap the one of nine buttons whose index matches that word before a countdown ends.
 * onCreateView reads the level argument to set the round time, wires the buttons, loads the saved
 * best score and adds a banner ad. newGame starts play, runOnClick scores each tap, and ThoiGian
 * restarts the countdown for every round. A wrong tap or an expired timer ends the game through
 * ratingScore, which records a cup and opens the result dialog; isPlaying, ngaunhien, diem and t
 * are shared across these paths.
 */
package com.belralix.braingames.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.braingames.R;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.sound.BeginSound;
import com.belralix.braingames.util.SharePrefer;

import java.util.Random;

public class ColorFragment extends Fragment {
    View rootView;
    private TextView tvRound,tdiem,thoigian,tenmau,hight;
    private Button btnau,bttim,btvang,bttrang,btdo,btblue,btgreen,btden,btcam,btstart;
    /**
     * Countdown for the current round. It is replaced on every correct tap and cancelled on a
     * wrong tap and in onDestroy.
     */
    private CountDownTimer t;
    /**
     * Index 0 to 8 of the word now shown. A tap is correct only when its button's number equals
     * this value.
     */
    private int ngaunhien;
    /**
     * diem is the score, and the round shown is diem + 1. tongTime is the seconds allowed per
     * round, set from the level. LEVER_GAME is the level as an int and is the key ratingScore
     * writes the cup under.
     */
    private int diem=0,count=2,tongTime=2,LEVER_GAME=1;
    /**
     * Gates newGame and every colour button's listener. It is true only between newGame and game
     * over.
     */
    private boolean isPlaying=false;
    private BeginSound sound;
    private BeginRating rating;
    private DataBaseHelper helper;
    /**
     * Level string taken from the arguments, or "1" when none is given.
     */
    private String LEVER_MODE="";

    private AdView mAdView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_color, container, false);
        sound=new BeginSound(getActivity());
        rating=new BeginRating(getActivity());
        helper=new DataBaseHelper(getActivity());

        // Level "1", "2" or "3" gives 4, 2 or 1 seconds per round. Any other non-null string keeps
        // the field default of 2 seconds.
        String lever = getArguments().getString("lever");
        if (lever != null) {
            LEVER_MODE = lever;
            if(LEVER_MODE.equals("1")) {
                tongTime = 4;
            }  else if(LEVER_MODE.equals("2")) {
                tongTime = 2;
            }  else if(LEVER_MODE.equals("3")) {
                tongTime = 1;
            }
        } else {
            // With no level argument, play defaults to level 1 with 4 seconds per round.
            LEVER_MODE="1";
            tongTime = 4;
        }
        // Parsed from the same string, so level "3" is recorded as 3 for the cup.
        LEVER_GAME = Integer.parseInt(LEVER_MODE);

        tdiem=(TextView)rootView.findViewById(R.id.score);
        thoigian=(TextView)rootView.findViewById(R.id.thoigian);
        tenmau=(TextView)rootView.findViewById(R.id.tenmau);
        hight=(TextView)rootView.findViewById(R.id.txthigh);
        tvRound=(TextView)rootView.findViewById(R.id.tvRound);
        btcam=(Button)rootView.findViewById(R.id.btcam);
        btdo=(Button)rootView.findViewById(R.id.btdo);
        btvang=(Button)rootView.findViewById(R.id.btvang);
        btblue=(Button)rootView.findViewById(R.id.btblue);
        btgreen=(Button)rootView.findViewById(R.id.btgreen);
        bttrang=(Button)rootView.findViewById(R.id.bttrang);
        btden=(Button)rootView.findViewById(R.id.btden);
        btnau=(Button)rootView.findViewById(R.id.btnau);
        bttim=(Button)rootView.findViewById(R.id.bttim);
        btstart=(Button)rootView.findViewById(R.id.btStart);
        // Shows the stored best score, or 0 when none has been saved.
        hight.setText("Best: " + restoringPreferences());
        btstart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newGame();
            }
        });
        // Each colour button passes a fixed index to runOnClick: 1 to 8 here and 0 for btcam.
        // Together they cover the 0 to 8 range that NgauNhien draws.
        btnau.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying) runOnClick(1);
            }
        });
        bttim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying)runOnClick(2);
            }
        });
        btvang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying)runOnClick(3);
            }
        });
        bttrang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying)runOnClick(4);
            }
        });
        btdo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying)runOnClick(5);
            }
        });
        btblue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying)runOnClick(6);
            }
        });
        btgreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying)runOnClick(7);
            }
        });
        btden.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying)runOnClick(8);
            }
        });
        btcam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isPlaying)runOnClick(0);
            }
        });



        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner is built in code and added to banner_container. Any exception is printed and
        // the rest of the view is still returned.
        try {

            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.banner_container);
            mAdView = new AdView(getActivity());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            layout.addView(mAdView);
        } catch (Exception e){
            e.printStackTrace();
        }
        return rootView;

    }

    /**
     * Ignored while a game runs. Otherwise it resets the score and round label, draws the first
     * word and starts the countdown. It also re-enables the nine buttons, which onFinish disabled.
     */
    private void newGame(){
        if(!isPlaying){
            thoigian.setText("Time: " + tongTime);
            isPlaying=true;
            diem=0;
            tvRound.setText("Round 1");
            tdiem.setText("Score: " + diem);
            NgauNhien();
            ThoiGian();
            btnau.setEnabled(true);
            bttim.setEnabled(true);
            btvang.setEnabled(true);
            bttrang.setEnabled(true);
            btdo.setEnabled(true);
            btblue.setEnabled(true);
            btgreen.setEnabled(true);
            btden.setEnabled(true);
            btcam.setEnabled(true);
        }
    }
    /**
     * On a correct tap the score rises by one and the label shows the next round (after the third
     * hit, "Round 4"). The running timer is then replaced with a fresh full-length one. On a wrong
     * tap the game ends and the best score may be updated.
     */
    private void runOnClick(int mau){
        if(ngaunhien==mau){
            sound.playTrue();
            diem++;
            tvRound.setText("Round " + (diem + 1));
            tdiem.setText("Score: "+diem);
            count=tongTime;
            // Cancelling first keeps the old timer's onFinish from ending the game in the middle
            // of the new round.
            t.cancel();
            ThoiGian();
            NgauNhien();
        } else {
            // Rates only once per game. Cancelling the timer also stops onFinish from rating a
            // second time.
            if(isPlaying) {
                ratingScore();
                t.cancel();
            }
            tenmau.setText("Game over");
            sound.playFalse();
            isPlaying=false;
            // Because the test is >=, a tie rewrites the same best: with best 12 and a final score
            // of 12, 12 is saved again.
            if(diem>=restoringPreferences()){
                savingPreferences(diem+"");
                hight.setText("Best: " + diem);
            }
        }
    }
    /**
     * nextInt(9) yields 0 to 8. Values 1 to 8 choose the word whose button sends the same number,
     * and 0 falls to the final else, matched by btcam. The ink colour set beside each word plays
     * no part in deciding a correct tap.
     */
    public void NgauNhien( ){

        Random rand =new Random();
        ngaunhien=rand.nextInt(9);
        if(ngaunhien==1){
            tenmau.setText(getString(R.string.mau_nau));
            tenmau.setTextColor(Color.parseColor("#9C27B0"));

        }
        else if(ngaunhien==2){
            tenmau.setText(getString(R.string.mau_tim));
            tenmau.setTextColor(Color.parseColor("#795548"));
        }
        else if(ngaunhien==3){
            tenmau.setText(getString(R.string.mau_vang));
            tenmau.setTextColor(Color.WHITE);

        }
        else if(ngaunhien==4){
            tenmau.setText(getString(R.string.mau_trang));
            tenmau.setTextColor(Color.parseColor("#FFEB3B"));
        }
        else if(ngaunhien==5){
            tenmau.setText(getString(R.string.mau_do));
            tenmau.setTextColor(Color.parseColor("#FB8C00"));
        }
        else if(ngaunhien==6){
            tenmau.setText(getString(R.string.mau_xanh));
            tenmau.setTextColor(Color.parseColor("#1B5E20"));

        }
        else if(ngaunhien==7){
            tenmau.setText(getString(R.string.mau_xanhla));
            tenmau.setTextColor(Color.parseColor("#1565C0"));

        }
        else if(ngaunhien==8) {
            tenmau.setText(getString(R.string.mau_den));
            tenmau.setTextColor(Color.parseColor("#9C27B0"));

        }
        else{
            tenmau.setText(getString(R.string.mau_cam));
            tenmau.setTextColor(Color.parseColor("#F44336"));
        }

    }

    /**
     * A score of 10 to 30 gives quality 1, 31 to 50 gives 2, and above 50 gives 3, each stored for
     * "color" at LEVER_GAME. Below 10 the quality stays 0 and nothing is written. For example, a
     * score of 35 gives quality 2.
     */
    public void ratingScore() {
        int rating_quality=0;
        if((diem>=10) & (diem<=30)) {
            rating_quality = 1;
            helper.updateCupByName("color", LEVER_GAME, 1);
        } else if((diem>30) & (diem<=50)) {
            rating_quality = 2;
            helper.updateCupByName("color", LEVER_GAME, 2);
        } else if(diem>50) {
            rating_quality = 3;
            helper.updateCupByName("color", LEVER_GAME, 3);
        }
        rating.showResult(diem, 1, rating_quality, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the result dialog brings the start button back so a new game can begin.
                rating.cancelDialog();
                btstart.setEnabled(true);
                btstart.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Counts tongTime seconds with one-second ticks; level 2 runs for 2000 ms. onTick shows the
     * whole seconds left, from l / 1000.
     */
    public void ThoiGian( ) {
        try{
            t=new CountDownTimer(tongTime*1000,1000) {

                @Override
                public void onTick(long l) {
                    count--;
                    thoigian.setText("Time: "+(int)(l/1000));
                }

                @Override
                public void onFinish() {
                    thoigian.setText("Time: 0");
                    if(isPlaying) ratingScore();
                    isPlaying=false;
                    tenmau.setText("Game over");
                    btnau.setEnabled(false);
                    bttim.setEnabled(false);
                    btvang.setEnabled(false);
                    bttrang.setEnabled(false);
                    btdo.setEnabled(false);
                    btblue.setEnabled(false);
                    btgreen.setEnabled(false);
                    btden.setEnabled(false);
                    btcam.setEnabled(false);
                    sound.playFalse();
                    if(diem>=restoringPreferences()){
                        savingPreferences(diem+"");
                        hight.setText("Best: "+diem);
                    }
                }

            }.start();
        } catch(Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Stores the score as text under the "color" and "user" keys that restoringPreferences reads.
     */
    public void savingPreferences(String diem){
        try {
            SharePrefer share = new SharePrefer(getActivity());
            share.savingPreferences("color", "user", diem);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the same keys as an int, falling back to "0" when nothing is stored.
     */
    public int restoringPreferences(){
        SharePrefer share=new SharePrefer(getActivity());
        int ktdiem=share.restoringPreferencesInt("color","user","0");
        return ktdiem;
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Cancelling here keeps onFinish from updating views after the fragment is gone.
        if(t!=null) {
            t.cancel();
        }
        isPlaying=false;
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Pauses the banner with the fragment; onResume resumes it after the fragment resumes.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}

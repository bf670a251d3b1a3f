/*
 * Runs a timed tap-the-numbers-in-order game. Cells labelled "0" to itemSize-1 are shuffled into a
 * grid whose size and time limit depend on the level. cauHoi builds the board and starts the
 * countdown, and each correct tap advances currentClick and blanks the cell. Tapping the last
 * number wins with 3 cups, while a wrong tap or the timer running out ends the game with 1 cup.
 * Results go to the database and a rating dialog whose button rebuilds the board. Delayed tasks
 * and the ad task check isDestroy before touching the fragment.
 */
package com.belralix.braingames.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belralix.braingames.R;
import com.belralix.braingames.adapter.Lever2Adapter;
import com.belralix.braingames.ads.DialogAds;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.sound.BeginSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The fragment holds one board at a time in al, and the rating dialog's buttons rebuild it in
 * place.
 */
public class Lever2Fragment extends Fragment {
    View rootView ;
    private GridView gridView ;
    private ArrayList<String> al = new ArrayList<>() ;
    private Lever2Adapter adapter ;
    /**
     * Last number tapped correctly. Its starting value of -1 means nothing is tapped yet, so "0"
     * is expected first.
     */
    private int currentClick = -1 ;
    private ProgressBar progressBar  ;
    private CountDownTimer timer ;
    private BeginSound beginSound ;
    private BeginRating beginRating ;
    private String LEVER_MODE = "" ;
    private DataBaseHelper dataBaseHelper ;
    /**
     * The defaults of 28 cells and 50000 ms remain only when the level is not "1", "2" or "3".
     */
    private int itemSize = 28 , dung = 0 , sai = 0 ;
    int maxProcess = 50000 ;
    private InterstitialAd mInterstitialAd;
    private boolean isDestroy = false ;
    public Lever2Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lever2, container, false);
        gridView = rootView.findViewById(R.id.gridView2) ;
        progressBar = rootView.findViewById(R.id.progressBar2) ;
        beginRating = new BeginRating(getActivity()) ;
        beginSound = new BeginSound(getActivity()) ;
        dataBaseHelper = new DataBaseHelper(getActivity()) ;
        String s = getArguments().getString("lever");
        if(s != null) {
            LEVER_MODE = s;
        }
        else {
            LEVER_MODE = "1";
        }
        // Runs before setMax and cauHoi, so the bar maximum, column count and cell count all match
        // the level.
        setCauHoi();
        progressBar.setMax(maxProcess);
        cauHoi();
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();

        return rootView ;
    }

    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(),"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i("Ads", loadAdError.getMessage());
                    mInterstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    Log.i("Ads", "onAdLoaded");
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rows times columns gives the cell count. For example, level "2" is 9 rows of 5 columns, so
     * 45 cells, with 63 s to finish.
     */
    private void setCauHoi() {
        if(LEVER_MODE.equals("1")) {
            maxProcess = 30000 ;
            gridView.setNumColumns(4);
            itemSize = 7 * 4 ;
        }

        else if(LEVER_MODE.equals("2")) {
            maxProcess = 63000 ;
            gridView.setNumColumns(5);
            itemSize = 9 * 5 ;

        }


        else if(LEVER_MODE.equals("3")) {
            maxProcess = 140000 ;
            gridView.setNumColumns(6);
            itemSize = 11 * 6 ;

        }
    }

    /**
     * Resets currentClick and rebuilds al for a fresh board. The timer is cancelled first, so a
     * replay never leaves two countdowns running.
     */
    private void cauHoi() {
        try {
            gridView.setEnabled(true);
            if(timer != null) {
                timer.cancel();
            }
            currentClick = -1 ;
            al.clear();
            // Labels "0" to itemSize-1 are stored as strings. The shuffle then randomises their
            // grid positions.
            for (int i = 0 ; i < itemSize ; i ++){
                al.add("" + i);
            }
            Collections.shuffle(al);
            adapter = new Lever2Adapter(getActivity() , R.layout.item_lever2 , al , LEVER_MODE);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Blank cells were already tapped correctly, so taps on them are ignored.
                    if (!al.get(position).equals("")) {
                        // The tap must match currentClick or currentClick+1. Because the cell for
                        // currentClick is already blank, only the next number passes. For example,
                        // with currentClick 4, only "5" is accepted.
                        if(al.get(position).equals(""+currentClick) | al.get(position).equals(""+(currentClick+1))){

                            currentClick ++ ;
                            beginSound.playTrue();
                            Log.v("ok " , "đúng" + al.get(position));
                            dung ++ ;
                            // Reaching the last label wins, for example "27" at level 1. The cell
                            // is still blanked below after the dialog opens.
                            if(al.get(position).equals(""+(itemSize-1))) {
                                Log.v("ok" , "WIn rồi");
                                timer.cancel();
                                dataBaseHelper.updateCupByName("zero_25" , Integer.parseInt(LEVER_MODE), 3);
                                beginRating.showResult(dung, sai, 3, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setCauHoi();
                                        cauHoi();
                                        dung = 0 ;
                                        sai = 0 ;
                                        beginRating.cancelDialog();
                                        // After a win, the ad task always runs when the player
                                        // restarts. After a timeout, it runs only half the time.
                                        new AdsTask().execute();
                                    }
                                });
                            }
                            // Blanking the cell marks it as done and makes later taps on it
                            // ignored.
                            al.set(position, "");
                            adapter.notifyDataSetChanged();

                        }
                        else {
                            try {
                                beginSound.playFalse();
                                Log.v("ok" , "Sai");
                                // A wrong tap ends the game, so the countdown stops here.
                                timer.cancel();
                                sai ++ ;
                                // After a wrong tap, the next expected number is highlighted.
                                // getChildAt counts from the first visible cell, so a scrolled-off
                                // cell gives null and is handled by the NullPointerException branch.
                                for (int i = 0 ; i < al.size() ; i ++){
                                    // Skips blanks, then highlights the cell with the next
                                    // expected number.
                                    if(!(al.get(i).equals(""))) {
                                        if(Integer.parseInt(al.get(i)) == currentClick | Integer.parseInt(al.get(i)) == currentClick+1) {
                                            View view1 = gridView.getChildAt(i - gridView.getFirstVisiblePosition()) ;
                                            view1.setBackgroundResource(R.drawable.bg_number_true);
                                            break;
                                        }

                                    }
                                }
                                // Called in both this path and the NullPointerException path, so
                                // the game ends even when the highlight fails.
                                checkCauHoiSai();
                                gridView.setEnabled(false);

                            }
                            catch (NullPointerException e) {
                                checkCauHoiSai();
                                gridView.setEnabled(false);


                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }

            });
            // Progress tracks the remaining milliseconds against the bar maximum set from
            // maxProcess.
            timer = new CountDownTimer(maxProcess , 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    progressBar.setProgress((int) millisUntilFinished);

                }

                @Override
                public void onFinish() {
                    // Time up: the grid is locked, 1 cup is stored, and the time-up dialog is
                    // shown.
                    progressBar.setProgress(0);
                    gridView.setEnabled(false);
                    dataBaseHelper.updateCupByName("zero_25" , Integer.parseInt(LEVER_MODE), 1) ;
                    beginRating.showTimeUpResult(dung, sai, 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCauHoi();
                            cauHoi();
                            dung = 0 ;
                            sai = 0 ;
                            beginRating.cancelDialog();
                        }
                    });

                    //quang cao
                    boolean itemShow = (new Random()).nextBoolean();
                    if (itemShow) {
                        new AdsTask().execute();
                    }

                }
            }.start();

        }
        catch (Exception e ) {
            e.printStackTrace();
        }


    }

    /**
     * Waits 2.2 s so the highlighted answer stays visible. Then, unless the fragment was
     * destroyed, it stores 1 cup and shows the result dialog, whose button rebuilds the board.
     */
    private void checkCauHoiSai() {
        new AsyncTask<Void , Void , Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SystemClock.sleep(2200);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if(!isDestroy) {
                    dataBaseHelper.updateCupByName("zero_25" , Integer.parseInt(LEVER_MODE), 1) ;

                    beginRating.showResult(dung, sai, 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            beginRating.cancelDialog();
                            setCauHoi();
                            cauHoi();
                            dung = 0 ;
                            sai = 0 ;
                        }
                    });

                }
                super.onPostExecute(aVoid);
            }
        }.execute();

    }

    @Override
    public void onDestroy() {
        // The flag is set before cancelling, so queued tasks see it and skip their work.
        isDestroy = true ;
        if(timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Waits 1 s, then, unless the fragment has been destroyed, shows the loaded interstitial or the
     * app's own ad dialog, and starts loading a new interstitial for next time.
     */
    public class AdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isDestroy) {
                return;
            }
            //quang cao
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.v("Ads" , "ko ổn rùi, phải show my ads");
                new DialogAds(getActivity()).showMyAds();
            }
            requestNewInterstitial();

        }
    }

}

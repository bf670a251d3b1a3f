/*
 * Runs a timed find-the-odd-character game in a grid. Each round, newGame picks a character pair
 * by positionCau, and cauHoi fills the grid with 97 copies of one character and a single copy of
 * the other, then starts a countdown. A tap or a timeout ends the round, and checkResult either
 * schedules the next round through NewQuestion or, after the fourth round, scores the game, stores
 * a cup in the database and shows the rating dialog. The fields al, da, positionCau, the counters
 * and timer are shared by these steps, and isDestroy stops delayed callbacks from acting after
 * onDestroy.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.belralix.braingames.ads.DialogAds;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.dialog.DialogUtil;
import com.belralix.braingames.sound.BeginSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The grid shows al through a plain ArrayAdapter. The rating dialog's button restarts the game
 * inside the same fragment instance.
 */
public class Lever1Fragment extends Fragment{
    View rootView;
    private ArrayAdapter<String> adapter ;
    /**
     * Holds the grid cells: after cauHoi it has exactly one entry equal to da and 97 entries equal
     * to the other character, 98 in all.
     */
    ArrayList<String> al = new ArrayList<>() ;
    private String da = "" ;
    private GridView gridView ;
    private ProgressBar progressBar ;
    private CountDownTimer timer ;
    private DialogUtil dialogUtil ;
    BeginSound beginSound ;
    /**
     * Comes from the "lever" argument. It picks the first pair in setCauHoi and is also parsed to
     * an int as the level key for the cup stored in the database.
     */
    private String LEVER_MODE = "1" ;
    private DataBaseHelper dataBaseHelper ;
    /**
     * Round length in milliseconds and also the progress bar maximum. Progress is set to the
     * remaining milliseconds, so the bar drains from full to zero over 20 s.
     */
    int maxProcess = 20000 ;
    private InterstitialAd mInterstitialAd;
    /**
     * Index of the pair that the next newGame call shows. It advances by one per round.
     */
    int positionCau = 0 ;
    /**
     * The played count reaching 4 ends a game. The dung count decides the cup.
     */
    int dung = 0 , sai = 0 , played = 0 ;
    /**
     * Set in onDestroy and checked by the timer callbacks and the delayed tasks, so nothing
     * touches the views after destruction.
     */
    private boolean isDestroy = false ;

    public Lever1Fragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lever1, container, false);
        gridView = rootView.findViewById(R.id.gridView) ;
        progressBar = rootView.findViewById(R.id.progressBar) ;
        progressBar.setMax(maxProcess);
        dialogUtil = new DialogUtil(getActivity()) ;
        beginSound = new BeginSound(getActivity()) ;
        dataBaseHelper = new DataBaseHelper(getActivity()) ;
        String s = getArguments().getString("lever");
        if(s != null) {
            LEVER_MODE = s;
        }
        else {
            LEVER_MODE = "1";
        }
        // setCauHoi must run before newGame so that positionCau points at the level's first pair.
        setCauHoi();
        newGame();
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Loading starts right away. It does not wait for the empty initialization callback above.
        requestNewInterstitial();
        return rootView;
    }

    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous: on success mInterstitialAd holds the ad, and on failure it
            // is reset to null, which makes AdsTask fall back to DialogAds.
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
     * Each level owns four consecutive pairs, because a game is four rounds. For example, "2"
     * starts at 4, so the game shows pairs 4 to 7. Any other string leaves positionCau unchanged.
     */
    private void setCauHoi() {
        if(LEVER_MODE.equals("1")) {
            positionCau = 0 ;
        }

        else if(LEVER_MODE.equals("2")) {
            positionCau = 4 ;

        }


        else if(LEVER_MODE.equals("3")) {
            positionCau = 8 ;

        }
    }

    /**
     * Cancels the previous round's timer before cauHoi creates a new one, so only one countdown
     * ever drives the progress bar.
     */
    private void newGame() {

        try {
            if(timer != null) {
                timer.cancel();
            }
            if(positionCau == 0) {
                cauHoi("1" , "7");
            }
            else if(positionCau == 1) {
                cauHoi("1" , "i");
            }
            else if(positionCau == 2) {
                cauHoi("m" , "n");
            }
            else if(positionCau == 3) {
                cauHoi("8" , "3");
            }

            else if(positionCau == 4) {
                cauHoi("B" , "8");
            }
            else if(positionCau == 5) {
                cauHoi("j" , "i");
            }
            else if(positionCau == 6) {
                cauHoi("Q" , "O");
            }
            else if(positionCau == 7) {
                cauHoi("L" , "I");
            }


            else if(positionCau == 8) {
                cauHoi("u" , "ư");
            }
            else if(positionCau == 9) {
                cauHoi("e" , "ê");
            }
            else if(positionCau == 10) {
                cauHoi("o" , "ơ");
            }
            else if(positionCau == 11) {
                cauHoi("o" , "0");
            }

            // Incremented after the pair is chosen, so the next NewQuestion call shows the
            // following pair. Replay resets it through setCauHoi.
            positionCau ++ ;

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The name argument fills 97 cells and dapan fills one. The shuffle places dapan at a random
     * position.
     */
    private void cauHoi(String name , String dapan) {
        beginSound.playNew();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        gridView.startAnimation(animation);
        gridView.setEnabled(true);
        da = dapan ;
        al.clear();
        al.add(dapan);
        for (int i = 0 ; i < 97 ; i++) {
            al.add(name) ;
        }

        Collections.shuffle(al);
        // A new adapter is built each round over the same al list.
        adapter = new ArrayAdapter<String>(getActivity() , R.layout.item_lever1 , R.id.textView , al) ;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A match with da is a correct find. Either way the grid is disabled, so one tap
                // decides the round.
                if(al.get(position).equals(da)) {
                    Log.v("ok", "đúng");
                    beginSound.playTrue();
                    dung ++ ;
                    dialogUtil.show(true);
                    gridView.setEnabled(false);


                }
                else {
                    Log.v("ok", "sai");
                    beginSound.playFalse();
                    sai ++ ;
                    dialogUtil.show(false);
                    gridView.setEnabled(false);
                    // On a miss, the real answer cell is highlighted so the player can see it.
                    showDapAn();

                }
                // Both hits and misses count as a played round. checkResult runs before the timer
                // is cancelled; when the game ends, checkResult cancels the timer itself.
                played ++ ;
                checkResult();
                if(timer != null) {
                    timer.cancel();
                }
            }
        });
        // The countdown ticks about once per second for 20 s. An expiry counts as a played round
        // but changes neither dung nor sai.
        timer = new CountDownTimer(maxProcess , 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isDestroy)
                    return;
                progressBar.setProgress((int) millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if(isDestroy)
                    return;
                progressBar.setProgress(0);
                beginSound.playFalse();
                showDapAn();
                gridView.setEnabled(false);
                played ++ ;
                checkResult();

            }
        }.start();

    }

    /**
     * Called once per finished round. With four rounds, dung ranges from 0 to 4, so the final
     * branch covers only 0.
     */
    private void checkResult() {
        if(played == 4 ) {
            timer.cancel();
            BeginRating beginRating = new BeginRating(getActivity()) ;
            int cup ;
            // Example: dung 3 gives cup 2, dung 4 gives cup 3, and dung 0 gives cup 0.
            if(dung == 1) {
                cup = 1 ;
            }
            else if (dung == 2 | dung == 3) {
                cup = 2 ;
            }
            else if(dung > 3) {
                cup = 3 ;
            }
            else {
                cup = 0;
            }
            beginSound.playWin();
            // The cup is stored under the game key "look_for_difference" and the integer level.
            dataBaseHelper.updateCupByName("look_for_difference" , Integer.parseInt(LEVER_MODE) , cup);
            beginRating.showResult(dung, sai, cup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beginRating.cancelDialog();
                    // Replay: setCauHoi rewinds positionCau and newGame starts the first round.
                    // The counters are zeroed afterwards, which still works because they only
                    // change on later taps or timeouts.
                    setCauHoi();
                    newGame();
                    played = 0;
                    dung = 0 ;
                    sai = 0 ;
                }
            });

            //quang cao
            boolean itemShow = (new Random()).nextBoolean();
            if (itemShow) {
                new AdsTask().execute();
            }
        }
        else {

            // The game is not over yet, so the next round starts after NewQuestion's delay.
            new NewQuestion().execute();
        }


    }
/**
 * Sleeps 3 s on a background thread, then starts the next round on the main thread unless the
 * fragment was destroyed. This leaves the dialog and the highlighted answer on screen for that
 * time.
 */
class NewQuestion extends AsyncTask<Void, Void , Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        SystemClock.sleep(3000);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(!isDestroy) {
            newGame();
        }
        super.onPostExecute(aVoid);
    }
}

    /**
     * Highlights the answer cell. getChildAt counts from the first visible cell; a cell scrolled
     * out of view has no child, which the catch below takes.
     */
    private void showDapAn() {

        try {
            // Finds the index of the single da entry in al, then maps it to a visible child view.
            for (int i  = 0 ; i < al.size() ; i ++){
                if (al.get(i).equals(da)) {
                    View view = gridView.getChildAt(i - gridView.getFirstVisiblePosition()) ;
                    view.setBackgroundResource(R.drawable.bg_number_true);
                    break;
                }

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }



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

    @Override
    public void onDestroy() {
        // The flag is set first, so callbacks already queued or still pending see it and return.
        isDestroy = true ;
        if(timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}

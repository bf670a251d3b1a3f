/*
 * Runs a timed memory game in which each round shows a grid of numberItem squares with
 * numberBoxYellow of them highlighted for 1.9 s, then hides them and judges the player's taps.
 * getLever sets the board size and session length from the "lever" argument. playTimer runs the
 * session countdown while newQuest builds each round. A round ends once every highlighted cell has
 * been tapped, or at once on a wrong cell. When time runs out, the score picks a 0–3 cup that is
 * stored through DataBaseHelper and shown in a dialog whose button resets the counters and
 * restarts both loops, and an ad may follow. The finish callbacks and the ad task check isDestroy
 * so they do nothing after onDestroy.
 */
package com.belralix.braingames.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belralix.braingames.R;
import com.belralix.braingames.adapter.AwakeAdapter;
import com.belralix.braingames.ads.AdsUtil;
import com.belralix.braingames.ads.DialogAds;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.dialog.DialogUtil;
import com.belralix.braingames.sound.BeginSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AwakeFragment extends Fragment
{

    /**
     * Kept as a field because the session timer looks up txtTime through it on every tick.
     */
    View rootView;
    /**
     * timer drives the per-round preview and timerFull the whole session; onDestroy cancels both.
     */
    private CountDownTimer timer, timerFull;
    private AwakeAdapter adapter;
    private GridView gridView;
    private TextView txtDung, txtSai,txtVong;
    private RelativeLayout llCon;
    /**
     * Cell count of the board; getLever replaces this default before the first round.
     */
    private  int numberItem=25;
    private TextView tvRound;
    private int  round = 0;
    /**
     * Drawables shown while the player taps; taps overwrite entries, so newQuest rebuilds it each
     * round.
     */
    private ArrayList<Integer> al = new ArrayList<>();
    /**
     * Positions highlighted this round, as drawn by getArrayListRandom.
     */
    private ArrayList<Integer> al2 = new ArrayList<>();
    /**
     * Drawables for the preview, highlighted where the position is in al2.
     */
    private ArrayList<Integer> al3 = new ArrayList<>();
    /**
     * Grows by one for each distinct correct cell; the round is solved when its size equals al2's.
     */
    private ArrayList<Integer> al4 = new ArrayList<>();
    /**
     * Correct positions already tapped this round, so repeat taps on them are ignored.
     */
    private ArrayList<Integer> alCheck = new ArrayList<>();
    private BeginSound beginSound ;
    /**
     * Grows after each solved round while isIncreaseBoxYellow allows it; a wrong tap leaves it
     * unchanged, and it returns to 1 only on the restart after time-up.
     */
    private int numberBoxYellow = 1;
   private DialogUtil dialogUtil;
    /**
     * Session length in ms; the session timer also counts it down by 1000 per tick.
     */
    private  int maxProcess = 60000;
    private int numberTrue = 0;
    private int numberFalse = 0;
    /**
     * Picks the label in onCreateView and is the level key passed to updateCupByName.
     */
    private int LEVER_GAME = 1;
    private DataBaseHelper helper;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getLever runs first, so the label, the board and the first session's time follow the
        // chosen level.
        rootView = inflater.inflate(R.layout.fragment_awake, container, false);

        beginSound = new BeginSound(getActivity());
        gridView = (GridView) rootView.findViewById(R.id.grAwake);
        txtDung = (TextView) rootView.findViewById(R.id.txtDung);
        txtSai = (TextView)  rootView.findViewById(R.id.txtSai);
        txtVong = (TextView)  rootView.findViewById(R.id.txtVong);
        tvRound = (TextView)  rootView.findViewById(R.id.tvRound);
        llCon = (RelativeLayout)  rootView.findViewById(R.id.llCon);
        dialogUtil = new DialogUtil(getActivity());
        helper = new DataBaseHelper(getActivity());

        getLever("lever");
        playTimer();
        if(LEVER_GAME==1)
        {
            txtVong.setText(getString(R.string.tv_base));
            llCon.setGravity(Gravity.CENTER);
        }
        else if(LEVER_GAME==2)
        {
            txtVong.setText(getString(R.string.tv_master));
            llCon.setGravity(Gravity.CENTER);
        }
        else if(LEVER_GAME==3)
        {
            txtVong.setText(getString(R.string.tv_genius));

        }
        newQuest();



        // The completion callback does nothing; the interstitial load below does not wait for it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();

        return rootView;
    }

    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Loading is asynchronous; until a callback runs, mInterstitialAd keeps its previous
            // value, and a failed load leaves it null so AdsTask falls back to DialogAds.
            InterstitialAd.load(getActivity(), AdsUtil.ADS_FULL_UNIT, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("Ads", loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InterstitialAd mInterstitialAd;
    /**
     * Set in onDestroy; pending timers and the ad task test it before touching views or starting a
     * round.
     */
    private boolean isDestroy = false;
    private void playTimer()
    {
        timerFull = new CountDownTimer(maxProcess, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

                // Because this drains maxProcess, a new session would start with almost no time
                // unless getLever resets it first.
                if(maxProcess>0)
                {
                    maxProcess -= 1000;
                }
                ((TextView)rootView.findViewById(R.id.txtTime)).setText(millisUntilFinished / 1000+"");
            }

            @Override
            public void onFinish()
            {
                if(!isDestroy){

                    int rating = 0;
                    // Each wrong tap costs a quarter point; for example, 10 right and 4 wrong give
                    // 10 - 1 = 9, which falls in the 6–12 band and gives rating 2.
                    float score =  (float) (numberTrue - numberFalse*0.25);

                    // Scores below 4 keep rating 0 and store no cup; a non-short-circuit & on two
                    // booleans gives the same result as &&.
                    if(score>=4 & score<6){
                        rating = 1;
                        helper.updateCupByName("awake",LEVER_GAME,1);

                    }else if(score>=6 & score<=12){
                        rating = 2;
                        helper.updateCupByName("awake",LEVER_GAME,2);
                    }else if(score>12){
                        rating = 3;
                        helper.updateCupByName("awake",LEVER_GAME,3);
                    }

                    BeginRating beginRating = new BeginRating(getActivity());
                    beginRating.showTimeUpResult(numberTrue,numberFalse,rating,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            beginRating.cancelDialog();

                            if(timerFull!=null){
                                timerFull.cancel();
                            }

                            numberBoxYellow = 1;
                            txtDung.setText("0");
                            txtSai.setText("0");
                            numberTrue = 0;
                            numberFalse = 0;
                            round = 0;
                            // getLever must run before playTimer to restore maxProcess, which the
                            // last session counted down to about zero.
                            getLever("lever");
                            newQuest();
                            playTimer();
                        }
                    });

                    // nextInt(3) gives 0, 1 or 2, so an ad is attempted in two sessions out of
                    // three.
                    int a = new Random().nextInt(3);

                    if(a!=0){
                        new AdsTask().execute();
                    }
                    
                }

            }
        }.start();
    }

    public void newQuest()
    {

        // The round number only counts and labels rounds, and is reset to 0 on restart.
        round++;
        tvRound.setText("Round " + round);
        alCheck.clear();
        // Taps stay off during the preview, so nothing counts until the cells are hidden.
        gridView.setEnabled(false);
        try {
            Animation animation1 = AnimationUtils.loadAnimation(getActivity(),android.R.anim.slide_in_left);
            gridView.startAnimation(animation1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        al.clear();
        al2.clear();
        al3.clear();
        al4.clear();

        // Every cell starts plain; this is the list the player taps on after the preview.
        for (int i = 0; i < numberItem; i++)
        {

            al.add(R.drawable.ovuong);
        }

        //Tạo số vàng random
        al2 = getArrayListRandom(numberBoxYellow);



        //Gán ô vàng
        for(int j = 0;j<numberItem;j++)
        {
            if(al2.contains(j))
            {
                al3.add(R.drawable.ovuong2);
            }
            else
            {
                al3.add(R.drawable.ovuong);
            }
        }


        adapter = new AwakeAdapter(getActivity(), R.layout.item_awake, al3);
        gridView.setAdapter(adapter);
        // The 1.9 s preview; the tick callback has nothing to do.
        timer = new CountDownTimer(1900, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                if(!isDestroy){
                    gridView.setEnabled(true);
                    // The board switches to the all-plain list al, hiding the highlighted cells
                    // from the player.
                    adapter = new AwakeAdapter(getActivity(), R.layout.item_awake, al);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {


                            // Any tap, right or wrong, paints the cell highlighted so the player
                            // sees where they pressed.
                            al.set(position, R.drawable.ovuong2);
                            adapter.notifyDataSetChanged();
                            if (al2.contains(position))
                            {
                                // A second tap on a cell already found changes no count.
                                if (alCheck.contains(position))
                                {

                                }
                                else
                                {

                                    alCheck.add(position);
                                    beginSound.playTrue();

                                    if (al4.contains(position))
                                    {

                                    }
                                    else
                                    {

                                        // Since alCheck already blocks repeats, this runs once for
                                        // each distinct correct cell.
                                        al4.add(al3.get(position));
                                        if(al4.size() ==al2.size())
                                        {
                                            numberTrue ++;
                                            Log.v("ok", "dung tat roi");
                                            dialogUtil.show(true);
                                            txtDung.setText(numberTrue + "");
                                            // For example, on 25 cells 13/25 = 0.52 allows a 14th
                                            // highlight, but 14/25 = 0.56 stops growth at 14.
                                            if(isIncreaseBoxYellow(numberBoxYellow,numberItem)){
                                                numberBoxYellow = numberBoxYellow+1;
                                            }

                                            beginSound.playWin();
                                            // Taps wait for the next round, as after a wrong tap.
                                            gridView.setEnabled(false);

                                            // A 0.5 s pause before the next round lets the win
                                            // feedback show. The 1000 ms interval means onTick
                                            // never runs; a fragment destroyed meanwhile starts no
                                            // round.
                                            new CountDownTimer(500,1000){

                                                @Override
                                                public void onTick(long l) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    if (!isDestroy) {
                                                        newQuest();
                                                    }
                                                }
                                            }.start();



                                        }
                                    }
                                }
                            }
                            else
                            {


                                // A single wrong tap ends the round: the board locks, the miss is
                                // counted and a new round starts after 0.5 s.
                                gridView.setEnabled(false);
                                numberFalse ++;

                                txtSai.setText(numberFalse + "");
                                dialogUtil.show(false);

                                beginSound.playFalse();

                                // Same 0.5 s pause as after a win; the isDestroy check keeps a
                                // destroyed fragment from starting a round.
                                new CountDownTimer(500,1000){

                                    @Override
                                    public void onTick(long l) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        if (!isDestroy) {
                                            newQuest();
                                        }
                                    }
                                }.start();

                            }

                        }
                    });

                }


            }
        }.start();

    }

    /**
     * Draws soCanLay distinct positions at random; soCanLay must not exceed numberItem-1, or
     * list.get throws.
     */
    public ArrayList<Integer> getArrayListRandom(int soCanLay)
    {
        ArrayList<Integer> list = new ArrayList<>();
        ArrayList<Integer> newList = new ArrayList<>();

        // Starts at 1, so index 0 is never a candidate and numberItem-1 positions remain.
        for (int i = 1; i <numberItem;i++) {
            list.add(i);
        }

        // Shuffling then taking a prefix gives distinct positions with no retries.
        Collections.shuffle(list);

        for (int i = 0; i < soCanLay; i++)
        {
            System.out.println("giaitri=" + list.get(i) + "\n");
            newList.add(list.get(i));
        }



        return newList;
    }

    public boolean isIncreaseBoxYellow(float boxYellow,float allBox){

        // Floats keep the ratio fractional; on the 9-cell board 4/9 ≈ 0.44 allows a 5th, and 5/9 ≈
        // 0.56 stops there.
        float d = boxYellow/allBox;

        Log.v("ok","vàng chia tổng="+d);

        if(d>0.55)
            return false;

        return true;

    }

    public void getLever(String key) {

        // The argument arrives as a string that is parsed into LEVER_GAME.
        String lever_game = getArguments().getString(key);

        if(lever_game!=null) {
            {

                // Only reached when the argument exists; otherwise LEVER_GAME keeps its current
                // value.
                LEVER_GAME=Integer.parseInt(lever_game);

                if(lever_game.equalsIgnoreCase("1")) {
                    // Level 1 gives 50 s on 25 cells, level 2 gives 70 s on 30 cells, level 3
                    // gives 100 s on 35 cells, and any other number gives 100 s on 25 cells; all
                    // use five columns.
                    maxProcess = 50000;
                    gridView.setNumColumns(5);
                    numberItem = 25;
                }
                else if(lever_game.equalsIgnoreCase("2"))
                {
                    maxProcess = 70000;
                    gridView.setNumColumns(5);
                    numberItem = 30;
                }
                else if(lever_game.equalsIgnoreCase("3"))
                {

                    maxProcess = 100000;
                    gridView.setNumColumns(5);
                    numberItem = 35;
                }
                else {
                    maxProcess = 100000;
                    gridView.setNumColumns(5);
                    numberItem = 25;

                }

            }
        }
         else {

                // With no argument the board shrinks to 9 cells and the session lasts 50 s.
                maxProcess = 50000;
                gridView.setNumColumns(5);
                numberItem = 9;
          }


    }

    public class AdsTask extends AsyncTask<Void, Void, Void> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sleeping on the background thread delays the ad by about a second without blocking
            // the UI thread.
            SystemClock.sleep(1000);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isDestroy) {
                return;
            }
            // A loaded interstitial is shown if there is one; otherwise the app's own ad dialog
            // appears.
            if (mInterstitialAd != null) {

                mInterstitialAd.show(getActivity());



            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                DialogAds dialogAds = new DialogAds(getActivity());
                dialogAds.showMyAds();

            }

            // A shown interstitial is not reused, so the next one is loaded for a later session.
            requestNewInterstitial();
        }


    }

    @Override
    public void onDestroy() {
        // The flag is set before the timers are cancelled; the 0.5 s round timers are not
        // cancelled and rely on it alone.
        isDestroy = true;
        if(timer!=null)
        timer.cancel();
        if(timerFull!=null)
            timerFull.cancel();
        super.onDestroy();
    }
}

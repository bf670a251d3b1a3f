/*
 * A timed arithmetic quiz screen: creating the view reads the difficulty level from the arguments,
 * wires a digit keypad, starts a 60-second countdown and poses the first question. Each question
 * generator shows two operands and a sign and stores the expected result in ans; pressing OK
 * parses the typed digits, compares them with ans, bumps the right or wrong counter and poses the
 * next question at once. When the countdown ends, a score from the two counters picks a 0–3 cup
 * rating that is saved through the database helper, a result dialog offers a restart, and in two
 * of three cases an interstitial ad follows after a short delay. The isDestroy flag is shared by
 * the timer callbacks and the ad task so that neither touches the screen after destruction.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belralix.braingames.R;
import com.belralix.braingames.ads.AdsUtil;
import com.belralix.braingames.ads.DialogAds;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.dialog.DialogUtil;
import com.belralix.braingames.sound.BeginSound;

import java.util.Random;

public class MathFragment extends Fragment implements View.OnClickListener {
    View rootView;

    private InterstitialAd mInterstitialAd;
    private DataBaseHelper dataBaseHelper;

    private AdView adViewGoogle;

    private TextView txtN1, txtN2, txtDau, txtTime, txtDung, txtSai, txtVong, tvRound;

    private Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btX, btOK;
    private TextView tvDapAn;

    /**
     * ans is the expected answer of the question on screen; du counts right answers, sa wrong
     * ones, and round counts questions posed; the restart listener resets all three except ans.
     */
    private int ans=0,
                du=0,
                sa=0,
                round=0;

    /**
     * Countdown length in milliseconds (60 s), ticking once per 1000 ms.
     */
    int maxProcess = 60000;
    private BeginSound beginSound;
    BeginRating beginRating;
    private DialogUtil dialogUtil;

    /**
     * Exclusive upper bound for the + and − operands; randomPhepTinh sets it for the level (10,
     * 500 or 1000) before every question.
     */
    private int LeverPlus = 11;
    private Random ran = new Random();
    private int num1, num2, spareRandom;

    /**
     * Level as a string; "1" and "2" select their ranges, while randomPhepTinh treats any other
     * value as the top level.
     */
    private String LEVER_GAME = "1";
    private boolean isDestroy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_math, container, false);

        beginSound = new BeginSound(getActivity());
        beginRating = new BeginRating(getActivity());
        dialogUtil = new DialogUtil(getActivity());
        dataBaseHelper = new DataBaseHelper(getActivity());

        // A missing "lever" key falls back to level 1, but the arguments bundle itself must be
        // set.
        String lever = getArguments().getString("lever");
        if (lever != null){
            LEVER_GAME = lever;
        } else {
            LEVER_GAME = "1";
        }

        bt0 = (Button) rootView.findViewById(R.id.bt0);
        bt0.setOnClickListener(this);

        bt1 = (Button) rootView.findViewById(R.id.bt1);
        bt1.setOnClickListener(this);

        bt2 = (Button) rootView.findViewById(R.id.bt2);
        bt2.setOnClickListener(this);

        bt3 = (Button) rootView.findViewById(R.id.bt3);
        bt3.setOnClickListener(this);


        bt4 = (Button) rootView.findViewById(R.id.bt4);
        bt4.setOnClickListener(this);


        bt5 = (Button) rootView.findViewById(R.id.bt5);
        bt5.setOnClickListener(this);

        bt6 = (Button) rootView.findViewById(R.id.bt6);
        bt6.setOnClickListener(this);

        bt7 = (Button) rootView.findViewById(R.id.bt7);
        bt7.setOnClickListener(this);

        bt8 = (Button) rootView.findViewById(R.id.bt8);
        bt8.setOnClickListener(this);

        bt9 = (Button) rootView.findViewById(R.id.bt9);
        bt9.setOnClickListener(this);

        btX = (Button) rootView.findViewById(R.id.btX);
        btX.setOnClickListener(this);

        btOK = (Button) rootView.findViewById(R.id.btOk);
        btOK.setOnClickListener(this);

        tvDapAn = (TextView) rootView.findViewById(R.id.tvDapAn);

        txtN1 = (TextView) rootView.findViewById(R.id.txtN1);
        txtN2 = (TextView) rootView.findViewById(R.id.txtN2);
        txtDau = (TextView) rootView.findViewById(R.id.txtDau);
        txtVong = (TextView) rootView.findViewById(R.id.txtVong);
        txtTime = (TextView) rootView.findViewById(R.id.txtTime);
        txtDung = (TextView) rootView.findViewById(R.id.txtDung);
        txtSai = (TextView) rootView.findViewById(R.id.txtSai);
        tvRound = (TextView) rootView.findViewById(R.id.tvRound);

        if (LEVER_GAME.equals("1")){
            txtVong.setText(getString(R.string.tv_base));
        } else if (LEVER_GAME.equals("2")){
            txtVong.setText(getString(R.string.tv_master));
        } else if (LEVER_GAME.equals("3")){
            txtVong.setText(getString(R.string.tv_genius));
        }

        // A view made again on this fragment starts a new countdown, so the old one stops here.
        if (timer != null) {
            timer.cancel();
        }
        // onTick shows the whole seconds left, e.g. 59400 ms left shows 59.
        timer = new CountDownTimer(maxProcess, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isDestroy) {
                    txtTime.setText("" + (int) millisUntilFinished / 1000);
                }
            }
            @Override
            public void onFinish() {
                if (!isDestroy) {
                    txtTime.setText("0");
                    int rating = 0;

                    // Score is right answers minus 0.4 per wrong one. For example, 8 right and 3
                    // wrong give 8 − 1.2 = 6.8, which falls in (6, 9] and gives rating 2. A score
                    // below 4 keeps rating 0 and saves no cup.
                    float averagePoint = (float) (du - sa * 0.4);

                    if (averagePoint >= 4 && averagePoint <= 6){
                        rating = 1;
                        dataBaseHelper.updateCupByName("math", Integer.parseInt(LEVER_GAME), rating);
                    } else if (averagePoint > 6 && averagePoint <= 9){
                        rating = 2;
                        dataBaseHelper.updateCupByName("math", Integer.parseInt(LEVER_GAME), rating);
                    } else if (averagePoint > 9) {
                        rating = 3;
                        dataBaseHelper.updateCupByName("math", Integer.parseInt(LEVER_GAME), rating);
                    }

                    // Restart resets counters and labels, restarts the same timer object and poses
                    // a fresh question, which moves round from 0 to 1.
                    beginRating.showTimeUpResult(du, sa, rating, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timer.cancel();
                            beginRating.cancelDialog();
                            du = 0;
                            sa = 0;
                            round = 0;
                            txtDung.setText("0");
                            txtSai.setText("0");
                            timer.start();
                            randomPhepTinh();
                        }
                    });

                    // nextInt(3) returns 0, 1 or 2, so the ad task runs for 1 and 2.
                    if (ran.nextInt(3) != 0) {
                        new AdsTask().execute();
                    }
                }
            }
        }.start();

        randomPhepTinh();

        // The completion callback is empty, so the ad requests below go out without waiting for
        // initialization.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Preloads an interstitial so it can be ready when the countdown ends.
        requestNewInterstitial();

        try {
            LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
            // A banner left from an earlier view is destroyed, and the container is cleared below,
            // so only one banner stays attached.
            if (adViewGoogle != null) {
                adViewGoogle.destroy();
            }
            adViewGoogle = new AdView(getActivity());
            adViewGoogle.setAdSize(AdSize.SMART_BANNER);
            adViewGoogle.setAdUnitId(getString(R.string.banner_ad_unit_id));
            AdRequest.Builder adBuilder = new AdRequest.Builder();

            // Add the AdView to the view hierarchy.
            RelativeLayout.LayoutParams bannerAdParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            adContainer.removeAllViews();
            adContainer.addView(adViewGoogle, bannerAdParams);

            adViewGoogle.loadAd(adBuilder.build());
        } catch (Exception e) {
            // Banner setup failures are only printed; the quiz view is still returned.
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Loads asynchronously; mInterstitialAd becomes the loaded ad on success and null on failure,
     * and AdsTask reads it to choose between the interstitial and the fallback dialog.
     */
    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(getActivity(), AdsUtil.ADS_FULL_UNIT, adRequest, new InterstitialAdLoadCallback() {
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

    /**
     * Advances the round, picks operand ranges by level and then picks one of four question kinds
     * with equal chance. Level 1 draws a and b from 0–5, level 2 from 0–19, and any other level
     * from 0–99, with the division quotient bound left at 100 for that last case.
     */
    public void randomPhepTinh(){
        try {
            int a = 0, b = 0;
            int lever = 100;
            round++;
            tvRound.setText("Round " + round);

            if (LEVER_GAME.equals("1")){
                a = ran.nextInt(6);
                b = ran.nextInt(6);
                LeverPlus = 10; lever = 6;
            } else if (LEVER_GAME.equals("2")){
                a = ran.nextInt(20);
                b = ran.nextInt(20);
                LeverPlus = 500; lever = 20;
            } else {
                a = ran.nextInt(100);
                b = ran.nextInt(100);
                LeverPlus = 1000;
            }

            // Case 0 multiplies using a, cases 1 and 2 draw their own operands from LeverPlus, and
            // the default divides by b, with 5 replacing a zero divisor.
            int ran2 = ran.nextInt(4);
            switch (ran2) {
                case 0:
                    newQuestion(a);
                    break;
                case 1:
                    CauHoiPlus();
                    break;
                case 2:
                    CauHoiSub();
                    break;
                default:
                    if (b != 0) {
                        newQuestionChia(b, lever);
                    } else {
                        newQuestionChia(5, lever);
                    }
                    break;
            }

        }catch (Exception e){
            // Any failure while building a question is printed, and the previous ans stays in
            // effect.
            e.printStackTrace();
        }
    }


    /**
     * An empty entry or a number too large for int fails to parse, shows the toast and leaves
     * check at 0, so it is then judged against ans like a typed 0.
     */
    private void compareAns(String tv) {
        int check = 0;
        try {
            check = Integer.parseInt(tv);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "not a number", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        if (check == ans) {
            du++;
            beginSound.playTrue();
            // randomPhepTinh overwrites ans, so the counter is updated first and the labels
            // follow.
            randomPhepTinh();
            txtDung.setText("" + du);
            dialogUtil.show(true);
        } else {
            sa++;
            // Shows the expected answer and must run before randomPhepTinh replaces ans.
            Toast.makeText(getActivity(), ans + "", Toast.LENGTH_SHORT).show();
            beginSound.playFalse();

            randomPhepTinh();
            txtSai.setText("" + sa);
            dialogUtil.show(false);
        }
    }

    /**
     * Multiplication a × b with b in 0–10 from a local Random, e.g. a = 4 and b = 7 give ans 28.
     */
    private void newQuestion(int a) {
        txtDau.setText(" x ");
        Random ran = new Random();
        int b = ran.nextInt(11);
        txtN1.setText("" + a);
        txtN2.setText("" + b);

        ans = b * a;
    }

    /**
     * Builds a division with an exact integer result by showing value × quotient as the dividend.
     * For example, value 7 and quotient 3 show 21 : 7 with ans 3. The quotient lies in 0..lever−1,
     * so 0 : value can appear.
     */
    private void newQuestionChia(int value, int lever) {
        txtDau.setText(" : ");
        int ran2 = ran.nextInt(lever);
        txtN2.setText("" + value);
        txtN1.setText("" + (value * ran2));

        ans = ran2;
    }

    /**
     * Shared by onCreateView, the restart listener and onDestroy.
     */
    CountDownTimer timer;

    /**
     * num1 lies in 1..LeverPlus−1 and num2 in 0..num1−1, so the difference is at least 1. For
     * example, LeverPlus 10, num1 7 and num2 4 give 3. On num1 = 0 it recurses, and because num1
     * and num2 are fields, the outer call then redisplays the values the inner call picked.
     */
    public void CauHoiSub() {
        txtDau.setText(" - ");
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            num2 = ran.nextInt(num1);
        } else {
            CauHoiSub();
        }
        spareRandom = ran.nextInt(3);

        txtN1.setText("" + num1);
        txtN2.setText("" + num2);

        ans = num1 - num2;
    }

    /**
     * num1 lies in 1..LeverPlus−1 and num2 in 0..LeverPlus−num1−1, so the sum stays below
     * LeverPlus. For example, with LeverPlus 10 and num1 6, num2 is 0–3 and the sum is at most 9.
     * A zero num1 is handled by recursion, as in CauHoiSub.
     */
    public void CauHoiPlus() {
        txtDau.setText(" + ");
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            num2 = ran.nextInt(LeverPlus - num1);
        } else {
            CauHoiPlus();
        }
        spareRandom = ran.nextInt(3);

        txtN1.setText("" + num1);
        txtN2.setText("" + num2);

        ans = num1 + num2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops timer callbacks already queued and a pending AdsTask from updating views or
        // showing dialogs.
        isDestroy = true;
        if (timer != null) {
            timer.cancel();
        }
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }
    }

    /**
     * Digit buttons append to the entry, btX clears it, and btOk submits it and then clears it for
     * the next answer; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btX:
                tvDapAn.setText("");
                break;
            case R.id.bt1:
                tvDapAn.append("1");
                break;
            case R.id.bt2:
                tvDapAn.append("2");
                break;
            case R.id.bt3:
                tvDapAn.append("3");
                break;
            case R.id.bt4:
                tvDapAn.append("4");
                break;
            case R.id.bt5:
                tvDapAn.append("5");
                break;
            case R.id.bt6:
                tvDapAn.append("6");
                break;
            case R.id.bt7:
                tvDapAn.append("7");
                break;
            case R.id.bt8:
                tvDapAn.append("8");
                break;
            case R.id.bt9:
                tvDapAn.append("9");
                break;
            case R.id.bt0:
                tvDapAn.append("0");
                break;
            case R.id.btOk:
                compareAns(tvDapAn.getText().toString());
                tvDapAn.setText("");
                break;
        }
    }

    /**
     * Waits one second off the main thread, then shows the interstitial on the main thread in
     * onPostExecute, unless the fragment has been destroyed.
     */
    public class AdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, so the one-second pause does not block the result dialog.
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fragment may have been destroyed during the pause.
            if (isDestroy) {
                return;
            }
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                // With no loaded interstitial, the app's own dialog ad is shown instead.
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                DialogAds dialogAds = new DialogAds(getActivity());
                dialogAds.showMyAds();
            }
            // Requests a new interstitial so one can be ready for the next time the countdown
            // ends.
            requestNewInterstitial();
        }
    }
}

/*
 * Runs an estimation game in which each round fills a progress bar to a random percentage and the
 * player types a guess on a digit keypad. A guess within the level's tolerance counts as right.
 * After a short pause a dialog reveals the target, and dismissing it starts the next round through
 * cauHoi. cauHoi, checkDapAn and nextCauHoi share the round counter, the target and the score
 * fields, so the target must stay fixed until that dialog closes. When the counter reaches 10, the
 * score becomes a cup stored under "estimates", and the results dialog is shown followed by an ad.
 */
package com.belralix.braingames.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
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
import com.belralix.braingames.util.ConstUtil;

import java.util.Random;

public class EstimatesFragment extends Fragment implements View.OnClickListener {
    private Random ran = new Random();
    /**
     * Target percentage for the current round, from 6 to 95; set in cauHoi and read by checkDapAn
     * and the answer dialog.
     */
    private int dapAn = 0;
    private Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btOK, btX;
    View rootView;
    private TextView tvDapAn;
    /**
     * Rounds begun so far; incremented at the start of cauHoi and reset to 0 when the player
     * replays.
     */
    private int cauDaChoi = 0;
    private TextView tvCau;
    private BeginRating beginRating;
    private BeginSound beginSound;
    private DialogUtil dialogUtil;
    private DataBaseHelper dataBaseHelper;
    /**
     * Tolerance in percentage points: level "1" gives 5, "2" gives 3, "3" gives 2; any other level
     * string keeps the default 5.
     */
    private int saiSo = 5;
    private TextView tvMode;
    /**
     * Level as text; parsed as an integer when the cup is stored.
     */
    private String LEVER_MODE = "";
    /**
     * Last submitted guess, kept in a field because the keypad display is cleared before the
     * delayed answer dialog reads it.
     */
    private String yourAns = "";
    private int dung = 0, sai = 0;
    private ProgressBar progressBar;
    /**
     * Set in onDestroy; the delayed tasks check it so they build no dialog or ad for a destroyed
     * fragment.
     */
    private boolean isDestroy = false;
    /**
     * Null until a load succeeds and again after a failed load; AdsTask shows the app's own ad
     * dialog when it is null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_estimates, container, false);
        tvDapAn = rootView.findViewById(R.id.tvDapAn);
        tvCau = rootView.findViewById(R.id.txtCau);
        tvMode = rootView.findViewById(R.id.txtMode);
        beginRating = new BeginRating(getActivity());
        beginSound = new BeginSound(getActivity());
        dialogUtil = new DialogUtil(getActivity());
        dataBaseHelper = new DataBaseHelper(getActivity());
        // Requires arguments to be set; a missing "lever" key falls back to the base level below.
        String lever = getArguments().getString("lever");
        if (lever != null) {
            LEVER_MODE = lever;
            if (LEVER_MODE.equals("1")) {
                saiSo = 5;
                tvMode.setText(getString(R.string.tv_base));
            } else if (LEVER_MODE.equals("2")) {
                saiSo = 3;
                tvMode.setText(getString(R.string.tv_master));
            } else if (LEVER_MODE.equals("3")) {
                saiSo = 2;
                tvMode.setText(getString(R.string.tv_genius));
            }
        } else {
            LEVER_MODE = "1";
            tvMode.setText(getString(R.string.tv_base));
        }
        bt0 = rootView.findViewById(R.id.bt0);
        bt0.setOnClickListener(this);
        bt1 = rootView.findViewById(R.id.bt1);
        bt1.setOnClickListener(this);
        bt2 = rootView.findViewById(R.id.bt2);
        bt2.setOnClickListener(this);
        bt3 = rootView.findViewById(R.id.bt3);
        bt3.setOnClickListener(this);
        bt4 = rootView.findViewById(R.id.bt4);
        bt4.setOnClickListener(this);
        bt5 = rootView.findViewById(R.id.bt5);
        bt5.setOnClickListener(this);
        bt6 = rootView.findViewById(R.id.bt6);
        bt6.setOnClickListener(this);
        bt7 = rootView.findViewById(R.id.bt7);
        bt7.setOnClickListener(this);
        bt8 = rootView.findViewById(R.id.bt8);
        bt8.setOnClickListener(this);
        bt9 = rootView.findViewById(R.id.bt9);
        bt9.setOnClickListener(this);
        btX = rootView.findViewById(R.id.btX);
        btX.setOnClickListener(this);
        btOK = rootView.findViewById(R.id.btOk);
        btOK.setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.progressBar3);
        // With a maximum of 100, a progress of dapAn reads directly as that percentage of the bar.
        progressBar.setMax(100);
        // The first round starts before any ad setup, so play does not wait on ads.
        cauHoi();
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Preloads an interstitial so one may be ready when the results appear.
        requestNewInterstitial();
        return rootView;
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Success stores the ad in mInterstitialAd; failure clears it.
        InterstitialAd.load(getActivity(),AdsUtil.ADS_FULL_UNIT, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Ads", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }
    private void cauHoi() {
        // Re-enables Ok, which checkDapAn disables while a guess is being revealed.
        btOK.setEnabled(true);
        cauDaChoi ++;
        tvCau.setText("Round " + cauDaChoi + " of 10");
        // At the tenth call no new target is drawn; the score is stored and rated instead.
        if (cauDaChoi == 10) {
            int cup = ConstUtil.getCup(dung, sai);
            dataBaseHelper.updateCupByName("estimates", Integer.parseInt(LEVER_MODE), cup);
            beginRating.showResult(dung, sai, cup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beginRating.cancelDialog();
                    // Replay resets the scores and counter, then cauHoi increments the counter
                    // back to round 1.
                    dung = 0;
                    sai = 0;
                    cauDaChoi = 0;
                    cauHoi();
                }
            });
            new AdsTask().execute();
        }
        else {
            // nextInt(90) yields 0..89, so the target is 6..95; for example, a draw of 34 gives
            // 40.
            dapAn = ran.nextInt(90) + 6;
            progressBar.setProgress(dapAn);
        }
    }

    @Override
    public void onClick(View v) {
        // Digit buttons append to the display, X clears it, and Ok submits it.
        switch (v.getId()) {
            case R.id.bt0:
                tvDapAn.append("0");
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
            case R.id.btX:
                tvDapAn.setText("");
                break;
            case R.id.btOk:
                checkDapAn();
                break;
            default:
                break;
        }
    }

    private void checkDapAn() {
        yourAns = tvDapAn.getText().toString();
        // Accepts 1 to 5 digits, so parseInt stays far inside int range (at most 99999); an empty
        // or longer entry is ignored and Ok stays enabled.
        boolean check = yourAns.length() > 0 & yourAns.length() < 6;
        if (check) {
            // Ok waits for the answer dialog, so a guess is scored once; cauHoi enables it again.
            btOK.setEnabled(false);
            // Example at level "2": target 40, guess 43 gives |43-40| = 3 <= 3, which is right;
            // guess 44 gives 4, which is wrong.
            if (Math.abs(Integer.parseInt(yourAns.trim()) - dapAn) <= saiSo) {
                Log.v("ok", "đúng, da= " + dapAn);
                dung++;
                beginSound.playTrue();
                dialogUtil.show(true);
                nextCauHoi();
            } else {
                Log.v("ok", "sai " + dapAn);
                sai++;
                beginSound.playFalse();
                dialogUtil.show(false);
                nextCauHoi();
            }
            // Clears the display at once; yourAns still holds the guess for the dialog shown
            // later.
            tvDapAn.setText("");
        }
    }

    private void nextCauHoi() {
        // Sleeps 1.5 s off the main thread so the right/wrong feedback shows first; onPostExecute
        // then runs on the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                SystemClock.sleep(1500);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // getActivity and getString need an attached fragment, so the dialog is skipped
                // once the fragment is destroyed.
                if (!isDestroy) {
                    // "difference <= saiSo" is stated as "< saiSo + 1"; with saiSo 3 the message
                    // reads "< 4".
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.txt_you) + ": " + yourAns + "%\n" + getString(R.string.txt_dapan) + ": " + dapAn + "%.\n\nThe difference < " + (saiSo + 1) + "%")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog cannot be cancelled, so this button is the only
                                    // way a scored round moves on.
                                    cauHoi();
                                }
                            }).setCancelable(false)
                            .show();
                }
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    /**
     * Waits 1 s after results so the rating dialog appears first, then, unless the fragment has
     * been destroyed, shows the loaded interstitial or the app's own ad dialog. It then asks for a
     * fresh interstitial either way.
     */
    public class AdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isDestroy) {
                return;
            }
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
            else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                DialogAds dialogAds = new DialogAds(getActivity());
                dialogAds.showMyAds();
            }
            requestNewInterstitial();
        }
    }
}

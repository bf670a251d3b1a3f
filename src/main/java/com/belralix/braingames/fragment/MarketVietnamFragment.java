/*
 * Runs a timed mental-arithmetic game: each question shows a price per kilogram and a weight, and
 * the player types the total cost on a digit keypad. onCreateView reads the level argument to set
 * the price range and binds the keypad. It then calls cauHoi to draw a question and runTime to
 * start the countdown. Each OK press goes through checkDapAn, which scores the entry and draws the
 * next question. The counters dung and sai and the remaining time in maxProcess are shared between
 * this answer path and the timer callbacks. When time runs out, a cup is saved through
 * DataBaseHelper, a result dialog offers a restart, and an interstitial or a DialogAds ad may
 * follow via AdsTask.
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
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * The fragment is its own click listener, so every keypad button is routed through the single
 * onClick switch.
 */
public class MarketVietnamFragment extends Fragment implements View.OnClickListener {
    private Random ran;
    private ImageView imQua;
    private Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btX, btOK;
    private TextView tvDapAn, tvGia, tvKg;
    private TextView tvMode;
    private TextView tvTime;
    private TextView tvDung;
    private TextView tvSai;
    private CountDownTimer timer;
    /**
     * Price per kilogram of the current question, rebuilt by cauHoi as thousands plus hundreds.
     */
    int gia = 1000;
    /**
     * Correct and wrong counts for the current round; only the restart button in the result dialog
     * resets them to zero.
     */
    int dung = 0;
    int sai = 0;
    /**
     * Expected total for the current question, compared as a decimal string in checkDapAn.
     */
    int dapAn = 0;
    /**
     * Upper bound of the thousands part of the price; the default 99 stays in force when the level
     * argument is a number other than 1, 2 or 3.
     */
    int maxGia = 99;
    /**
     * Remaining round time in milliseconds, reduced by 1000 on each tick and used as the duration
     * whenever runTime builds a timer.
     */
    int maxProcess = 70000;
    /**
     * Full round length, copied back into maxProcess when the player restarts.
     */
    int tongTime = 70000;
    float kg = 5;
    /**
     * Four image sizes, chosen in cauHoi by weight band: below 1 kg, 1 to 3, 3 to 6, and 6 kg or
     * more.
     */
    private RelativeLayout.LayoutParams paramsNho;
    private RelativeLayout.LayoutParams paramsVua;
    private RelativeLayout.LayoutParams paramsTo;
    private RelativeLayout.LayoutParams paramsVua2;
    private Animation animation;
    /**
     * Level 1 to 3. It also keys the cup record and drops the hundreds from the price on level 1.
     */
    int LEVER_GAME = 1;
    /**
     * Scratch values that cauHoi fills first with the price parts and then with the weight parts.
     */
    int whole = 0, tenths = 0;
    private BeginSound beginSound;
    private BeginRating beginRating;
    private DialogUtil dialogUtil;
    private DataBaseHelper helper;
    private InterstitialAd mInterstitialAd;
    private AdView adViewGoogle;

    View rootView;

    public MarketVietnamFragment() {
        // A single Random instance serves prices, weights, images and the ad roll for the
        // fragment's lifetime.
        ran = new Random();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_vietnam, container, false);
        beginRating = new BeginRating(getActivity());
        beginSound = new BeginSound(getActivity());
        dialogUtil = new DialogUtil(getActivity());
        helper = new DataBaseHelper(getActivity());

        paramsNho = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.qua_nho),
                (int) getResources().getDimension(R.dimen.qua_nho));
        paramsNho.addRule(RelativeLayout.CENTER_HORIZONTAL);

        paramsVua2 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.qua_vua2),
                (int) getResources().getDimension(R.dimen.qua_vua2));
        paramsVua2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        paramsVua = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.qua_vua),
                (int) getResources().getDimension(R.dimen.qua_vua));
        paramsVua.addRule(RelativeLayout.CENTER_HORIZONTAL);

        paramsTo = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.qua_to),
                (int) getResources().getDimension(R.dimen.qua_to));
        paramsTo.addRule(RelativeLayout.CENTER_HORIZONTAL);

        //textview
        tvMode = (TextView) rootView.findViewById(R.id.txtVong);
        tvTime = (TextView) rootView.findViewById(R.id.txtTime);
        tvDung = (TextView) rootView.findViewById(R.id.txtDung);
        tvSai = (TextView) rootView.findViewById(R.id.txtSai);
        // A missing bundle or a non-numeric "lever" throws and is caught; because parseInt throws
        // before the assignment, LEVER_GAME then keeps 1, matching the base range of 10 set here.
        try {
            String mode = getArguments().getString("lever");
            if (mode != null) {
                LEVER_GAME = Integer.parseInt(mode);
                if (LEVER_GAME == 1) {
                    maxGia = 10;
                    tvMode.setText(getString(R.string.tv_base));
                } else if (LEVER_GAME == 2) {
                    maxGia = 50;
                    tvMode.setText(getString(R.string.tv_master));
                } else if (LEVER_GAME == 3) {
                    maxGia = 99;
                    tvMode.setText(getString(R.string.tv_genius));
                }
            } else {
                maxGia = 10;
                tvMode.setText(getString(R.string.tv_base));
            }
        } catch (Exception e) {
            maxGia = 10;
            tvMode.setText(getString(R.string.tv_base));
            e.printStackTrace();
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
        tvGia = (TextView) rootView.findViewById(R.id.tvGia);
        tvKg = (TextView) rootView.findViewById(R.id.tvKg);

        // The same slide-down animation is restarted on the fruit image for every question.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);

        imQua = (ImageView) rootView.findViewById(R.id.imQua);
        // Order matters here: the views must be bound before cauHoi writes to them, and the first
        // question is drawn before the timer starts.
        cauHoi();
        runTime();

        // The completion listener is empty, so loading the ads does not wait for initialization to
        // finish.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();

        // Banner failures are caught and logged so that an ad problem cannot stop the game view
        // from being returned.
        try {
            LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.banner_container);
            adViewGoogle = new AdView(getActivity());
            adViewGoogle.setAdSize(AdSize.SMART_BANNER);
            adViewGoogle.setAdUnitId(getString(R.string.banner_ad_unit_id));

            AdRequest.Builder bannerRequest = new AdRequest.Builder();
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The container is cleared first so it holds exactly one banner view.
            bannerLayout.removeAllViews();
            bannerLayout.addView(adViewGoogle, adParams);
            adViewGoogle.loadAd(bannerRequest.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Loads asynchronously; mInterstitialAd holds the loaded ad or null, and AdsTask reads it
     * later to decide between the interstitial and DialogAds.
     */
    private void requestNewInterstitial() {
        try {
            AdRequest adRequestInter = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), AdsUtil.ADS_FULL_UNIT, adRequestInter, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    Log.i("Ads", loadAdError.getMessage());
                    mInterstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a new question and updates the price, weight and fruit image. It is called after every
     * answer, right or wrong, without touching the timer.
     */
    private void cauHoi() {

        imQua.startAnimation(animation);
        // The thousands part runs from 1 to maxGia, so on level 2 gia ranges from 1000 to 50900.
        whole = ran.nextInt(maxGia) + 1;
        tenths = ran.nextInt(10);

        Log.v("ok", "a1=" + whole + " b1=" + tenths);

        if (LEVER_GAME == 1) {
            tenths = 0;
        }
        // gia is whole thousands plus hundreds, e.g. whole 7 and tenths 3 give 7300; on level
        // 1 the hundreds are zeroed, so gia stays a multiple of 1000.
        gia = (whole * 1000) + (tenths * 100);
        // whole and tenths are reused here for the weight, so the values logged above no
        // longer hold the price parts; kg runs from 0.1 to 9.9 and is never 0 because the tenth is
        // 1 to 9.
        whole = ran.nextInt(10);
        tenths = ran.nextInt(9) + 1;
        kg = (float) (whole + tenths * 0.1);

        Log.v("ok", "kg=" + kg + " gia=" + gia + " và a=" + whole + " b=" + tenths);
        // Rounded, not truncated, so the binary rounding in kg cannot land the answer one below
        // the exact price: gia 1300 and kg 1.3 give 1690.
        dapAn = Math.round(gia * kg);
        tvKg.setText(kg + "Kg");
        tvGia.setText("$" + gia + " / Kg");

        // Example: kg 0.7 uses the small size and one of four images; kg 4.2 uses paramsVua2 and
        // one of two images.
        if (kg < 1) {
            imQua.setLayoutParams(paramsNho);
            int type = ran.nextInt(4);
            if (type == 0) {
                imQua.setImageResource(R.drawable.market_ca_chua);
            } else if (type == 1) {
                imQua.setImageResource(R.drawable.market_nho);
            } else if (type == 2) {
                imQua.setImageResource(R.drawable.market_tao2);
            } else if (type == 3) {
                imQua.setImageResource(R.drawable.marrket_chuoi);
            }

        } else if (kg >= 1 & kg < 3) {
            imQua.setLayoutParams(paramsVua);
            int type = ran.nextInt(2);
            if (type == 0) {
                imQua.setImageResource(R.drawable.market_dua);
            } else if (type == 1) {
                imQua.setImageResource(R.drawable.market_dua_hau2);
            }

        } else if (kg >= 3 & kg < 6) {
            imQua.setLayoutParams(paramsVua2);
            int type = ran.nextInt(2);
            if (type == 0) {
                imQua.setImageResource(R.drawable.market_dua_hau);
            } else if (type == 1) {
                imQua.setImageResource(R.drawable.market_tao);
            }
        } else {
            imQua.setLayoutParams(paramsTo);
            int type = ran.nextInt(2);
            if (type == 0) {
                imQua.setImageResource(R.drawable.market_bi_ngo);
            } else if (type == 1) {
                imQua.setImageResource(R.drawable.market_cam);
            }
        }
    }

    /**
     * Any running timer is cancelled first so that two countdowns never tick against the same
     * counters.
     */
    private void runTime() {
        if (timer != null) {
            timer.cancel();
        }

        timer = new CountDownTimer(maxProcess, 1000) {
            @Override
            public void onTick(long l) {
                // Tracks the time left so that a later runTime call resumes from it instead of
                // from the full length.
                maxProcess = maxProcess - 1000;
                // The tick gives milliseconds left, which are shown as whole seconds, e.g. 64999
                // becomes 64.
                int times = (int) (l / 1000);
                tvTime.setText("" + times);
            }

            @Override
            public void onFinish() {
                tvTime.setText("0");

                // Cups by correct answers: 0 or 1 gives none, 2 to 4 gives 1, 5 to 7 gives 2, and
                // 8 or more gives 3. No cup means no database update.
                int cup = 0;
                if (dung >= 2 & dung <= 4) {
                    helper.updateCupByName("market", LEVER_GAME, 1);
                    cup = 1;
                } else if (dung > 4 & dung <= 7) {
                    helper.updateCupByName("market", LEVER_GAME, 2);
                    cup = 2;
                } else if (dung > 7) {
                    helper.updateCupByName("market", LEVER_GAME, 3);
                    cup = 3;
                }

                beginRating.showResult(dung, sai, cup, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        beginRating.cancelDialog();
                        // Restart restores the full time before runTime reads maxProcess, then
                        // clears both scores and draws a fresh question.
                        maxProcess = tongTime;
                        dung = 0;
                        tvDung.setText(dung + "");
                        sai = 0;
                        tvSai.setText(sai + "");
                        cauHoi();
                        runTime();
                    }
                });

                // nextInt(3) gives 0, 1 or 2, so an ad is attempted after two of every three
                // finished rounds.
                int k = ran.nextInt(3);
                if (k != 0) {
                    new AdsTask().execute();
                }

            }
        };
        timer.start();
    }

    /**
     * Empty input is ignored entirely. Otherwise the entry is scored, a new question is drawn and
     * the input is cleared, whatever the result.
     */
    private void checkDapAn() {
        String dapAN = tvDapAn.getText().toString();
        if (dapAN.length() > 0) {
            // The text comparison is exact, so an entry with leading zeros such as 01690 counts as
            // wrong even though its value matches.
            if (dapAN.equals(dapAn + "")) {
                Log.v("ok", "đúng, da= " + dapAn);
                dung++;
                tvDung.setText(dung + "");
                beginSound.playTrue();
                dialogUtil.show(true);
                cauHoi();
            } else {
                Log.v("ok", "sai " + dapAn);
                sai++;
                // After a wrong answer, the toast shows the correct total.
                Toast.makeText(getActivity(), dapAn + "", Toast.LENGTH_SHORT).show();
                tvSai.setText(sai + "");
                beginSound.playFalse();
                dialogUtil.show(false);
                cauHoi();
            }
            tvDapAn.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // Digits are appended with no length limit, X clears the entry, and OK submits it.
        switch (view.getId()) {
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
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps onFinish from saving cups or showing dialogs after the
        // fragment is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }
    }


    /**
     * Hiển thị quảng cáo google hoặc quảng cáo của ứng dụng
     */
    public class AdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The one-second background wait delays the ad until after the result dialog has
            // appeared.
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may be detached by the time the wait ends; without an activity neither
            // ad can be shown.
            if (getActivity() == null) {
                return;
            }
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");

                new DialogAds(getActivity()).showMyAds();
            }
            // A fresh interstitial is requested after each showing, so the next finished round has
            // one ready if loading succeeds.
            requestNewInterstitial();
        }
    }
}

/*
 * Runs a ten-round memory game. A dialog that can't be dismissed lists the question images beside
 * a shuffled copy for a level-dependent time, and then each round shows one question image. The
 * player taps, in a row of all the images, the one paired with it by list index. onCreateView
 * reads the level, sets the image count and time, and hands off to dinhNghiaCauHoiDapAn, which
 * builds the lists, the dialog, the timer and the tap row. dinhNghiaCauHoiDapAn and cauHoiMoi
 * share the three lists, the counters and viTriDapAn; cauHoiMoi advances rounds, and after the
 * tenth it stores a cup for the level and offers a restart, sometimes followed by AdsTask.
 */
package com.belralix.braingames.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belralix.braingames.R;
import com.belralix.braingames.adapter.AdapterChicken;
import com.belralix.braingames.ads.AdsUtil;
import com.belralix.braingames.ads.DialogAds;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.dialog.DialogUtil;
import com.belralix.braingames.sound.BeginSound;
import com.belralix.braingames.util.ConstUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ChickenFragment extends Fragment {
    View rootView;
    ImageView imDapAn, imCauHoi;
    BeginSound beginSound;
    BeginRating beginRating;
    DialogUtil dialogUtil;
    DataBaseHelper helper;
    CountDownTimer timer;
    private TextView txtSai, txtDung, txtVong, tvRound;
    /**
     * dung and sai count right and wrong taps, round is the number of questions asked so far (0
     * before the first), and LEVER_GAME is the parsed level used as the key when saving the cup.
     */
    private int dung = 0, sai = 0, round = 0, LEVER_GAME = 1;
    Random ran = new Random();
    /**
     * viTriDapAn is the list index asked in the current round; numberObject and memoryTime keep
     * these defaults when the level string is not "1", "2" or "3".
     */
    int viTriDapAn = 0, numberObject = 3, memoryTime = 12000;
    /**
     * al holds the drawable ids in play; alCauHoi is a copy of al that fixes the order of the tap
     * row and the question image, and alDapAn is an independently shuffled copy whose entry at the
     * same index is the expected answer.
     */
    private ArrayList<Integer> al = new ArrayList<>(), alDapAn = new ArrayList<>(), alCauHoi = new ArrayList<>();
    private AdView mAdView;
    LinearLayout llDapAn;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chicken, container, false);
        llDapAn = (LinearLayout) rootView.findViewById(R.id.llDapAn);
        imDapAn = (ImageView) rootView.findViewById(R.id.imDapAn);
        imCauHoi = (ImageView) rootView.findViewById(R.id.imCauHoi);
        beginSound = new BeginSound(getActivity());
        beginRating = new BeginRating(getActivity());
        dialogUtil = new DialogUtil(getActivity());
        helper = new DataBaseHelper(getActivity());
        txtVong = (TextView) rootView.findViewById(R.id.txtVong);
        txtSai = (TextView) rootView.findViewById(R.id.txtSai);
        tvRound = (TextView) rootView.findViewById(R.id.tvRound);
        txtDung = (TextView) rootView.findViewById(R.id.txtDung);
        tvRound.setText("Round 1");
        Bundle mBigBrainBundle = getArguments();
        String lever = mBigBrainBundle.getString("lever");
        // A missing "lever" argument falls back to level 1.
        if (lever == null) lever = "1";
        // If parsing fails, LEVER_GAME stays 1, and since the string then matches no branch below,
        // the defaults of 3 objects and 12000 ms stay too.
        try {
            LEVER_GAME = Integer.parseInt(lever);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each level sets how many images are used and how long the memorize dialog stays open;
        // the count must not exceed the eight drawables dinhNghiaCauHoiDapAn maps.
        if (lever.equals("1")) {
            numberObject = 3;
            memoryTime = 12001;
            txtVong.setText(getString(R.string.tv_base));
        } else if (lever.equals("2")) {
            numberObject = 5;
            memoryTime = 18001;
            txtVong.setText(getString(R.string.tv_master));
        } else if (lever.equals("3")) {
            numberObject = 6;
            memoryTime = 22001;
            txtVong.setText(getString(R.string.tv_genius));
        }
        // Starts the first game at once, so the memorize dialog and its countdown appear as soon
        // as the view is created.
        dinhNghiaCauHoiDapAn(numberObject);
        try {
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The interstitial is loaded ahead of time so AdsTask can show it when a game ends.
            requestNewInterstitial();
            mAdView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Loading is asynchronous; until a callback runs, mInterstitialAd keeps its previous
            // value, and AdsTask falls back to its own dialog while the field is null.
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

    @Override
    public void onPause() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its onFinish from calling cauHoiMoi against a destroyed view.
        if (timer != null) {
            timer.cancel();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    private void cauHoiMoi(int numberObject) {
        // Rounds run from 1 to 10; the call that finds round already at 10 comes after the tenth
        // answer and ends the game instead of asking an eleventh question.
        if (round < 10) {
            round++;
            tvRound.setText("Round " + round);
            // Reordering al only affects the lookup in the tap handler; the round's image is
            // picked by index into alCauHoi, e.g. with 3 objects, viTriDapAn 2 shows alCauHoi[2]
            // and expects alDapAn[2].
            Collections.shuffle(al);
            viTriDapAn = ran.nextInt(numberObject);
            imCauHoi.setImageResource(alCauHoi.get(viTriDapAn));
            imDapAn.setImageResource(R.drawable.ic_ovuong);
        } else {
            // The cup is derived from the right and wrong counts and saved under "chicken" for
            // this level before the result is shown.
            int cup = ConstUtil.getCup(dung, sai);
            helper.updateCupByName("chicken", LEVER_GAME, cup);
            beginRating.showResult(dung, sai, cup, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    beginRating.cancelDialog();
                    // Restart clears the old tap row before dinhNghiaCauHoiDapAn adds a fresh one,
                    // otherwise the images would pile up; the counters and round are reset so the
                    // next game counts from Round 1.
                    llDapAn.removeAllViews();
                    dung = 0;
                    txtDung.setText("0");
                    sai = 0;
                    txtSai.setText("0");
                    round = 0;
                    dinhNghiaCauHoiDapAn(ChickenFragment.this.numberObject);
                }
            });
            // Only about half of finished games run the ad task.
            if (new Random().nextBoolean()) {
                new AdsTask().execute();
            }
        }

    }

    private void dinhNghiaCauHoiDapAn(int numberObject) {
        try {
            al.clear();
            alCauHoi.clear();
            alDapAn.clear();
            // Positions 0 to 7 map to fixed drawables, so only the first numberObject of them are
            // used, e.g. level 2 uses the first five.
            for (int i = 0; i < numberObject; i++) {
                if (i == 0) al.add(R.drawable.ic_bo);
                else if (i == 1) al.add(R.drawable.ic_apple);
                else if (i == 2) al.add(R.drawable.ic_catim);
                else if (i == 3) al.add(R.drawable.ic_banana);
                else if (i == 4) al.add(R.drawable.ic_de);
                else if (i == 5) al.add(R.drawable.ic_dog);
                else if (i == 6) al.add(R.drawable.ic_orange);
                else if (i == 7) al.add(R.drawable.ic_tomato);
            }
            Collections.shuffle(al);
            for (int i = 0; i < numberObject; i++) {
                alCauHoi.add(al.get(i));
                alDapAn.add(al.get(i));
            }
            // Shuffling alDapAn on its own gives each question image a random partner, while
            // alCauHoi keeps al's shuffled order.
            Collections.shuffle(alDapAn);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can't be dismissed by back or an outside touch, so it closes only through
            // imClose or the timer, and both start round 1.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_chick);
            ListView lvDapAn = (ListView) dialog.findViewById(R.id.lvDapAn);
            final TextView tvTime = (TextView) dialog.findViewById(R.id.tvTime);
            ImageView imClose = (ImageView) dialog.findViewById(R.id.imClose);
            imClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    // The timer must be cancelled here, or its onFinish would call cauHoiMoi a
                    // second time and skip a round.
                    timer.cancel();
                    cauHoiMoi(numberObject);
                }
            });
            AdapterChicken adapterChick = new AdapterChicken(getActivity(),
                    R.layout.item_chick, alCauHoi, alDapAn);
            lvDapAn.setAdapter(adapterChick);
            dialog.show();
            // Set time
            timer = new CountDownTimer(memoryTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvTime.setText(String.valueOf((int) (millisUntilFinished / 1000)));
                }

                public void onFinish() {
                    tvTime.setText("00");
                    dialog.cancel();
                    cauHoiMoi(numberObject);
                }

            }.start();

            // Tính toán số pixel's
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Each tap image is a square one seventh of the screen width, e.g. 154 px on a 1080
            // px-wide display; one params object is shared by every image.
            int size = metrics.widthPixels / 7;
            LinearLayout linContent = (LinearLayout) rootView.findViewById(R.id.llDapAn);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);

            // Thêm ảnh vào llDapAn
            for (int i = 0; i < numberObject; i++) {
                // finalI records which image this listener belongs to, since the anonymous class
                // can use only effectively final locals.
                final int finalI = i;
                final ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(alCauHoi.get(i));
                imageView.setLayoutParams(params);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The break makes a tap score at most once, and the tap scores only when
                        // al's entry at viTriDapAn is found in alCauHoi.
                        for (int i = 0; i < alCauHoi.size(); i++) {
                            if (al.get(viTriDapAn) == alCauHoi.get(i)) {
                                int tam = alCauHoi.get(finalI);
                                int check = alDapAn.get(viTriDapAn);
                                // A tap is correct when the tapped image equals the partner at the
                                // asked index, e.g. if viTriDapAn is 1 and alDapAn[1] is the
                                // apple, only tapping the apple counts.
                                if (tam == check) {
                                    dialogUtil.show(true);
                                    dung++;
                                    txtDung.setText(String.valueOf(dung));
                                    beginSound.playTrue();
                                } else {
                                    dialogUtil.show(false);
                                    sai++;
                                    txtSai.setText(String.valueOf(sai));
                                    beginSound.playFalse();
                                }
                                // Every scored tap moves on to the next question, right or wrong.
                                cauHoiMoi(ChickenFragment.this.numberObject);
                                break;
                            }
                        }

                    }
                });
                linContent.addView(imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits one second off the main thread, then on the main thread shows the loaded interstitial,
     * or the app's own DialogAds if none is loaded, and starts loading the next one.
     */
    public class AdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // short delay before showing an ad
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fragment may have been detached during the delay, and then nothing is shown or
            // requested.
            if (getActivity() == null) {
                return;
            }
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                DialogAds dialogAds = new DialogAds(getActivity());
                dialogAds.showMyAds();
            }
            requestNewInterstitial();
        }
    }
}

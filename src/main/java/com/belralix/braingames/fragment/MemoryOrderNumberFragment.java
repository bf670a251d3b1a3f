/*
 * Runs a memory game in which the numbers 0 up to a count are scattered over a 25-cell grid, shown
 * for three seconds, then hidden, and the player must tap their cells in ascending order. cauHoi
 * starts each round and uses addData to fill the grid. The tap listener scores the round and calls
 * newCauHoi, which waits 2.2 seconds and calls cauHoi again, so rounds chain until the level's
 * limit; then tinhCup turns the right/wrong ratio into a cup, stores it and offers a replay. The
 * count grows by one after each win, and the isDestroy flag stops delayed work once the fragment
 * is gone.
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
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.belralix.braingames.ads.DialogAds;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.dialog.DialogUtil;
import com.belralix.braingames.sound.BeginSound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MemoryOrderNumberFragment extends Fragment  {
    private GridView gridView;
    /**
     * Cells as displayed: the number while revealed, an empty string while hidden; the adapter
     * reads this list, so a set followed by notifyDataSetChanged redraws a cell.
     */
    private ArrayList<String> al = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Answer copy of the shuffled grid, left intact after al is blanked so taps can be checked
     * against it.
     */
    private ArrayList<String> alNumberMemory = new ArrayList<>();//lưu đsap an
    /**
     * Highest number tapped correctly so far; -1 means none yet, so the first accepted tap is the
     * cell holding 0.
     */
    private int currentClick = -1;//vị trí đường dẫn
    private CountDownTimer timerCauHoi;
    /**
     * How many numbers the next round places; starts at 2, rises by one after each win and stays
     * the same after a loss.
     */
    private int numberBox = 2;
    /**
     * Rounds started in this game, including the current one.
     */
    private int currentCauHoi = 0;
    private int dung = 0;
    private int sai = 0;
    private TextView txtDung;
    private TextView txtSai;
    private TextView txtVong;
    private TextView txtTime;private DialogUtil dialogUtil;
    View rootView;
    private BeginRating beginRating;
    private BeginSound beginSound;
    private DataBaseHelper dataBaseHelper;
    private InterstitialAd mInterstitialAd;
    private AdView adViewGoogle;
    /**
     * Difficulty as the string "1", "2" or "3"; it sets the round limit and the level number saved
     * with the cup.
     */
    private String LEVER_MODE = "";
    private TextView tvRound;
    /**
     * Set in onDestroy so delayed tasks that finish later skip touching the view.
     */
    private boolean isDestroy = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memory_order_number, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridView3);
        dialogUtil = new DialogUtil(getActivity());
        beginRating = new BeginRating(getActivity());
        beginSound = new BeginSound(getActivity());
        dataBaseHelper = new DataBaseHelper(getActivity());
        txtDung = (TextView) rootView.findViewById(R.id.txtDung);
        txtSai = (TextView) rootView.findViewById(R.id.txtSai);
        txtVong = (TextView) rootView.findViewById(R.id.txtVong);
        txtTime = (TextView) rootView.findViewById(R.id.txtT);
        tvRound = (TextView) rootView.findViewById(R.id.tvRound);

        try {

            // The "lever" argument picks the level; a missing value, or any exception while
            // reading it such as an absent arguments bundle, falls back to level 1.
            LEVER_MODE = getArguments().getString("lever");
            if (LEVER_MODE != null) {

                LEVER_MODE = LEVER_MODE + "";
                if (LEVER_MODE.equals("1")) {
                    txtVong.setText(getString(R.string.tv_base));
                } else if (LEVER_MODE.equals("2")) {
                    txtVong.setText(getString(R.string.tv_master));
                } else if (LEVER_MODE.equals("3")) {
                    txtVong.setText(getString(R.string.tv_genius));
                }
            } else {
                LEVER_MODE = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LEVER_MODE = "1";
        }


        // First round places two numbers among 25 cells.
        cauHoi(numberBox, 25);


        //------------- admob-------------------
        //initialize the Google Mobile Ads SDK
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Starts loading an interstitial early so one may be ready when a game ends.
        requestNewInterstitial();
        //----------------addbanner google------------------
        try {
            LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.banner_container);
            adViewGoogle = new AdView(getActivity());
            AdSize adSize = AdSize.SMART_BANNER;
            adViewGoogle.setAdSize(adSize);
            adViewGoogle.setAdUnitId(getString(R.string.banner_ad_unit_id));
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Clears the container before adding, so the banner is its only child.
            adContainer.removeAllViews();
            adContainer.addView(adViewGoogle, params);
            adViewGoogle.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //----------------end addbanner google------------------
        return rootView;
    }


    /**
     * Loads an interstitial into mInterstitialAd; the result arrives asynchronously, so the field
     * stays null until loading succeeds and is reset to null on failure, which makes AdsTask show
     * the app's own ad dialog instead.
     */
    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(),"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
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
     * @param number số lượng đường đi
     * @param box    tổng số ô trên bảng
     */
    private void cauHoi(int number, final int box) {
        try {
            // Incremented before the limit check, so with level 1 rounds 1 to 6 are played and the
            // seventh call ends the game; the limits are 8 for level 2 and 12 for level 3.
            currentCauHoi++;
            if (LEVER_MODE.equals("1")) {
                if (currentCauHoi > 6) {
                    tinhCup();
                    return;
                }
            } else if (LEVER_MODE.equals("2")) {
                if (currentCauHoi > 8) {
                    tinhCup();
                    return;
                }
            } else if (LEVER_MODE.equals("3")) {
                if (currentCauHoi > 12) {
                    tinhCup();
                    return;
                }
            }
            tvRound.setText("Round " + currentCauHoi);
            // Reset so every round begins expecting the cell holding 0.
            currentClick = -1;
            addData(number, box);
            // A new adapter over the refilled list shows the numbers until the timer hides them.
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_lever2, R.id.textView, al);
            gridView.setAdapter(adapter);
            // No taps while the numbers show; the reveal timer enables the grid.
            gridView.setEnabled(false);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only hidden cells react; a cell already revealed by a correct tap keeps its
                    // number, so further taps on it do nothing.
                    if (al.get(position).equals("")) {
                        // A hidden cell that never held a number counts as a wrong answer and ends
                        // the round.
                        if (alNumberMemory.get(position).equals("")) {
                            //click vào vị trí k có đường
                            Log.v("ok_1 " + currentClick, "Sai" + alNumberMemory.get(position));
                            dialogUtil.show(false);
                            beginSound.playFalse();
                            sai++;
                            txtSai.setText(sai + "");
                            gridView.setEnabled(false);
                            newCauHoi();
                        } else {
                            //click vào vị trí có đường
                            if (alNumberMemory.get(position).equals(currentClick + "") | alNumberMemory.get(position).equals(currentClick + 1 + "")) {
                                //đúng
                                al.set(position, alNumberMemory.get(position));
                                adapter.notifyDataSetChanged();
                                currentClick++;
                                Log.v("ok ", "đúng");
                                // The round is won once the last number, number - 1, is revealed;
                                // with number 3 that is after taps on 0, 1 and 2.
                                if (currentClick == number - 1) {
                                    //win
                                    Log.v("ok ", "win 1 rồi");
                                    // Next round places one more number.
                                    numberBox = numberBox + 1;
                                    dung++;
                                    txtDung.setText(dung + "");
                                    dialogUtil.show(true);
                                    beginSound.playTrue();
                                    newCauHoi();
                                    gridView.setEnabled(false);
                                }
                            } else {
                                Log.v("ok_2 " + currentClick, "Sai" + alNumberMemory.get(position));
                                dialogUtil.show(false);
                                beginSound.playFalse();
                                gridView.setEnabled(false);
                                sai++;
                                txtSai.setText(sai + "");
                                newCauHoi();
                            }
                        }

                    }
                }
            });
            // Shows the remaining whole seconds for three seconds, then hides every cell and
            // enables taps.
            timerCauHoi = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                    txtTime.setText((int) (l / 1000) + "");
                }

                @Override
                public void onFinish() {
                    txtTime.setText("0");
                    // Blanks the box cells; alNumberMemory still holds the answers.
                    for (int i = 0; i < box; i++) {
                        al.set(i, "");
                    }
                    adapter.notifyDataSetChanged();
                    gridView.setEnabled(true);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tinhCup() {
        // Share of rounds won, multiplied by 1f to avoid integer division. Example: 4 right and 2
        // wrong give 0.667, which earns 2 cups; below 0.4 earns none, and 0.75 or more earns 3.
        float a = dung / ((dung + sai) * 1f);
        Log.v("ok", "a=" + a);
        int cup = 0;
        if (a >= 0.4 & a < 0.6) {
            cup = 1;
        } else if (a >= 0.6 & a < 0.75) {
            cup = 2;
        } else if (a >= 0.75) {
            cup = 3;
        }
        // Stores the cup under this game's name and the numeric level.
        dataBaseHelper.updateCupByName("memory_order_numbers", Integer.parseInt(LEVER_MODE), cup);
        // Replay resets round, box count and scores to their starting values and starts round one.
        beginRating.showTimeUpResult(dung, sai, cup, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginRating.cancelDialog();
                currentCauHoi = 0;
                numberBox = 2;
                dung = 0;
                txtSai.setText("0");
                txtDung.setText("0");
                sai = 0;
                cauHoi(numberBox, 25);
            }
        });
        // nextInt(3) yields 0, 1 or 2, so an ad is attempted after about two thirds of finished
        // games.
        if (new Random().nextInt(3) != 0) {
            new AdsTask().execute();
        }
    }

    /**
     * sau 2,2s câu hỏi mới được hiện ra
     */
    private void newCauHoi() {
        // Sleeps 2.2 seconds off the main thread so the result dialog stays visible, then starts
        // the next round on the main thread unless the fragment was destroyed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SystemClock.sleep(2200);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!isDestroy) {
                    cauHoi(numberBox, 25);
                }
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * @param number số lượng đường đi
     * @param box    tổng số ô trên bảng
     */
    private void addData(int number, int box) {
        // Puts number cells holding "0" to number - 1 and box - number empty cells into al,
        // shuffles them and copies the result. Example: number 2 and box 25 give 0, 1 and 23
        // blanks in random places.
        al.clear();
        alNumberMemory.clear();
        for (int i = 0; i < number; i++) {
            al.add(i + "");
        }
        for (int i = 0; i < box - number; i++) {
            al.add("");
        }
        //đảo dữ liệu
        Collections.shuffle(al);
        //giữ dữ liệu random cho vào bảng
        for (int i = 0; i < al.size(); i++) {
            alNumberMemory.add(al.get(i));
        }

    }


    @Override
    public void onDestroy() {
        // The flag is set first so pending tasks bail out, and the timer is cancelled so it does
        // not blank a grid that is gone.
        isDestroy = true;
        if (timerCauHoi != null)
            timerCauHoi.cancel();
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }

        super.onDestroy();
    }

    /**
     * Waits one second in the background, then on the main thread shows the loaded interstitial
     * or, if none is loaded, the app's own ad dialog, and starts loading the next interstitial.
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Shows nothing once the fragment is destroyed.
            if (isDestroy) {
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

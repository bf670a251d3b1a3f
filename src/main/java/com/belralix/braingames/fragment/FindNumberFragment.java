/*
 * Runs a ten-round memory game: each round lays out the numbers 0 to totalBox - 1 shuffled in a
 * grid, shows them for three seconds, then blanks the cells and asks the player to tap where one
 * chosen number was. cauHoi starts a round, the grid click listener scores the tap and calls
 * showDapAnDung, which reveals the target and two seconds later calls cauHoi again, so rounds
 * chain until the counter passes ten. Then the cup is saved under "find_number" and the current
 * level, a result dialog is shown and an ad may follow. The delayed callbacks and the timer stop
 * once onDestroy runs.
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
import com.belralix.braingames.util.ConstUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FindNumberFragment extends Fragment {
    private GridView gridView;
    private TextView tvCauHoi;
    /**
     * al backs the grid and is blanked while the player searches; alMemory keeps the round's
     * shuffled numbers in the same order, so a tapped position can still be checked and revealed
     * after al has been cleared.
     */
    private ArrayList<String> al = new ArrayList<>(), alMemory = new ArrayList<>();
    private ArrayAdapter adapter;
    /**
     * Number the player must find this round, drawn from 0 to totalBox - 1, so it is always in one
     * of the cells.
     */
    private int dapAn = 0;
    private CountDownTimer timerCauHoi;
    /**
     * Cells per round; onCreateView sets 5, 10 or 15 for level "1", "2" or "3".
     */
    private int totalBox = 5;

    private BeginSound beginSound;
    private BeginRating beginRating;
    private DialogUtil dialogUtil;
    /**
     * Correct and wrong taps in the current game of ten rounds; both feed ConstUtil.getCup at the
     * end and are reset from the result dialog.
     */
    private int dung = 0;
    private int sai = 0;
    private DataBaseHelper dataBaseHelper;

    private TextView txtVong;
    private TextView txtDung;
    private TextView txtSai;
    private TextView txtTime;
    private TextView txtCau;

    private AdView adViewGoogle;
    private InterstitialAd mInterstitialAd;

    /**
     * Round counter: cauHoi raises it before checking, so it runs 1 to 10 during play and reaches
     * 11 when the game ends.
     */
    private int cauDaChoi = 0;
    private Random ran = new Random();
    /**
     * Level kept as a string; it is also parsed with Integer.parseInt to store the cup for that
     * level.
     */
    private String LEVER_MODE = "";

    View rootView;
    /**
     * Set in onDestroy and checked by the delayed tasks so they neither start a round nor show an
     * ad after the fragment is gone.
     */
    private boolean isDestroy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_number, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridView4);
        tvCauHoi = (TextView) rootView.findViewById(R.id.tvCauHoi);
        txtVong = (TextView) rootView.findViewById(R.id.txtVong);
        txtDung = (TextView) rootView.findViewById(R.id.txtDung);
        txtSai = (TextView) rootView.findViewById(R.id.txtSai);
        txtTime = (TextView) rootView.findViewById(R.id.txtT);
        txtCau = (TextView) rootView.findViewById(R.id.tvCau);
        beginRating = new BeginRating(getActivity());
        beginSound = new BeginSound(getActivity());
        dialogUtil = new DialogUtil(getActivity());
        dataBaseHelper = new DataBaseHelper(getActivity());
        Bundle bundle = this.getArguments();
        String s = bundle.getString("lever");
        // A missing "lever" argument falls back to level "1".
        if (s != null) {
            LEVER_MODE = s;
        } else {
            LEVER_MODE = "1";
        }
        if (LEVER_MODE.equals("1")) {
            totalBox = 5;
            txtVong.setText(getString(R.string.tv_base));
        } else if (LEVER_MODE.equals("2")) {
            totalBox = 10;
            txtVong.setText(getString(R.string.tv_master));
        } else if (LEVER_MODE.equals("3")) {
            totalBox = 15;
            txtVong.setText(getString(R.string.tv_genius));
        }
        // First round starts here; every later round is started by showDapAnDung or by the replay
        // button of the result dialog.
        cauHoi(totalBox);
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Loads the first interstitial early so AdsTask may find one ready at the end of a game.
        requestNewInterstitial();
        try {
            // The banner is built in code and put into banner_container, replacing whatever it
            // held; any exception here is only printed and the game carries on.
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.banner_container);
            adViewGoogle = new AdView(getActivity());
            adViewGoogle.setAdSize(AdSize.SMART_BANNER);
            adViewGoogle.setAdUnitId(getString(R.string.banner_ad_unit_id));
            AdRequest.Builder builder = new AdRequest.Builder();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.removeAllViews();
            layout.addView(adViewGoogle, params);
            AdRequest request = builder.build();
            adViewGoogle.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Loads an interstitial asynchronously; the callback stores it in mInterstitialAd, or null on
     * failure, and AdsTask uses that field to choose between it and DialogAds. Called on creation
     * and again after each ad is shown.
     */
    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    getActivity(),
                    AdsUtil.ADS_FULL_UNIT,
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError e) {
                            Log.i("Ads", e.getMessage());
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            Log.i("Ads", "onAdLoaded");
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits one second off the UI thread, then, unless the fragment has been destroyed, shows the
     * loaded interstitial or, if none is ready, the in-app ad dialog, and in both cases requests
     * the next interstitial.
     */
    public class AdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SystemClock.sleep(1 * 1000);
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
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                DialogAds dialogAds = new DialogAds(getActivity());
                dialogAds.showMyAds();
            }
            requestNewInterstitial();
        }
    }

    /**
     * Starts the next round, or ends the game once ten rounds are done. Example with totalBox 5:
     * al becomes 0..4 shuffled, say 3,0,4,1,2, alMemory copies it, dapAn comes out as 4, so after
     * three seconds every cell is empty and only position 2 counts as correct.
     */
    private void cauHoi(final int totalBox) {
        try {
            cauDaChoi++;
            // The 11th call ends the game: the cup is computed from dung and sai, saved for this
            // level and shown with the counts.
            if (cauDaChoi > 10) {
                int cup = ConstUtil.getCup(dung, sai);
                dataBaseHelper.updateCupByName("find_number", Integer.parseInt(LEVER_MODE), cup);
                beginRating.showResult(dung, sai, cup, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cauDaChoi = 0;
                        cauHoi(totalBox);
                        beginRating.cancelDialog();
                        dung = 0;
                        sai = 0;
                        txtSai.setText("0");
                        txtDung.setText("0");
                    }
                });
                // nextInt(3) gives 0, 1 or 2, so an ad runs after about two games in three.
                if (ran.nextInt(3) != 0) {
                    new AdsTask().execute();
                }
                return;
            }
            // Set after the end check, so the finished screen keeps "Round 10 of 10".
            txtCau.setText("Round " + cauDaChoi + " of 10");
            // Taps are blocked and the prompt hidden while the numbers are on show.
            gridView.setEnabled(false);
            tvCauHoi.setVisibility(View.INVISIBLE);
            dapAn = ran.nextInt(totalBox);
            al.clear();
            alMemory.clear();
            for (int i = 0; i < totalBox; i++) {
                al.add("" + i);
            }
            // The copy is taken after the shuffle, so alMemory at i is the number shown in cell i.
            Collections.shuffle(al);
            for (int i = 0; i < al.size(); i++) {
                alMemory.add(al.get(i));
            }
            // A new adapter bound to al each round, so later al.set calls followed by
            // notifyDataSetChanged change the visible cells.
            adapter = new ArrayAdapter(getActivity(), R.layout.item_lever2, R.id.textView, al);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tap is judged against alMemory because al holds only empty strings by
                    // now.
                    if (alMemory.get(position).trim().equals(dapAn + "")) {
                        Log.v("ok", "Đúng");
                        dung++;
                        txtDung.setText("" + dung);
                        // Reveals the number under the tapped cell.
                        al.set(position, alMemory.get(position));
                        adapter.notifyDataSetChanged();
                        dialogUtil.show(true);
                        beginSound.playTrue();
                        // Disabling the grid limits each round to a single tap; showDapAnDung then
                        // reveals the target and schedules the next round.
                        gridView.setEnabled(false);
                        showDapAnDung();
                    } else {
                        Log.v("ok", "sai bạn=" + dapAn + " và da=" + alMemory.get(position));
                        sai++;
                        txtSai.setText("" + sai);
                        // On a miss both the target cell and the tapped cell are revealed before
                        // the grid is redrawn.
                        showDapAnDung();
                        al.set(position, alMemory.get(position));
                        adapter.notifyDataSetChanged();
                        dialogUtil.show(false);
                        beginSound.playFalse();
                        gridView.setEnabled(false);
                    }
                }
            });
            // Show the numbers for 3 seconds, then hide them and ask for one
            timerCauHoi = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                    txtTime.setText("" + (int) l / 1000);
                }

                @Override
                public void onFinish() {
                    // Enabling the grid here is what lets the player answer; until now taps are
                    // ignored.
                    gridView.setEnabled(true);
                    txtTime.setText("0");
                    tvCauHoi.setVisibility(View.VISIBLE);
                    tvCauHoi.setText(getString(R.string.hd_find_number) + " " + dapAn);
                    // Cells are blanked for display only; alMemory still holds the numbers.
                    for (int i = 0; i < totalBox; i++) {
                        al.set(i, "");
                    }
                    adapter.notifyDataSetChanged();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the target number back into its cell, then waits two seconds off the UI thread and
     * calls cauHoi, which starts the next round or ends the game after round ten, unless the
     * fragment has been destroyed.
     */
    private void showDapAnDung() {
        for (int i = 0; i < alMemory.size(); i++) {
            if (alMemory.get(i).equals("" + dapAn)) {
                al.set(i, "" + dapAn);
                break;
            }
        }
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SystemClock.sleep(2000);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!isDestroy) {
                    cauHoi(totalBox);
                }
                super.onPostExecute(aVoid);
            }
        };
        asyncTask.execute();
    }

    @Override
    public void onDestroy() {
        // Setting the flag first makes any pending delayed task skip its work; cancelling the
        // timer keeps onFinish from touching the views.
        isDestroy = true;
        if (timerCauHoi != null) timerCauHoi.cancel();
        if (adViewGoogle != null) adViewGoogle.destroy();
        super.onDestroy();
    }
}

/*
 * Runs a timed memory game in which random pictures are revealed one by one, then hidden behind
 * placeholder tiles, and the player taps picture buttons in the same order. loadQuestion starts
 * one AnimalTask per tile. The task that fills the last tile copies the sequence into al2, builds
 * the choice buttons and, after a short delay, covers the tiles. checkRight compares each tap with
 * al2 and calls reload after a completed or failed sequence, which starts the next one through
 * loadQuestion. A CountDownTimer sized by the level ends the game, turns completed sequences into
 * a cup stored under "farm", and shows the results and an ad.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belralix.braingames.adapter.FarmAdapter;
import com.belralix.braingames.ads.AdsUtil;
import com.belralix.braingames.ads.DialogAds;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.dialog.DialogUtil;
import com.belralix.braingames.sound.BeginSound;

import java.util.ArrayList;
import java.util.Random;

public class FarmFragment extends Fragment {
    View rootView;
    private TextView txtTime, txtDung, txtVong, txtSai;
    private GridView grid;
    /**
     * Count of animalArr entries that can be drawn (indices 0..numberAnimal-1); checklevel sets it
     * to 5, 7 or 8.
     */
    private int numberAnimal = 5;
    /**
     * Index into al2 of the picture the next tap must match.
     */
    private int currentAns = 0;
    private LinearLayout llBut1, llBut2;
    private FarmAdapter adapter;
    private CountDownTimer timer;
    private DialogUtil dialogUtil;
    private DataBaseHelper dataBaseHelper;
    private BeginSound beginSound;
    private int maxNumberBoxAnimal = 4;
    /**
     * Tiles in the current sequence; grows by one per completed sequence up to maxNumberBoxAnimal,
     * and both values are set by checklevel.
     */
    private int numberBoxAnimal = 2;
    /**
     * Ten drawables; their resource ids also serve as the choice buttons' view ids, so a tap
     * passes the drawable straight to checkRight.
     */
    private int[] animalArr = {R.drawable.ic_dog, R.drawable.ic_pig, R.drawable.ic_sheep,
            R.drawable.ic_bo, R.drawable.ic_de, R.drawable.ic_tomato,
            R.drawable.ic_orange, R.drawable.ic_catim, R.drawable.ic_banana, R.drawable.ic_apple};
    /**
     * Distinct drawables drawn so far; reload keeps it and only replay clears it, so the set of
     * choice buttons can grow across sequences.
     */
    private ArrayList<Integer> alAns = new ArrayList<>();
    /**
     * Backing list of the grid adapter: real pictures during the reveal, placeholders during
     * recall, overwritten tile by tile as the player taps.
     */
    private ArrayList<Integer> al = new ArrayList<>();
    /**
     * Copy of the revealed sequence that taps are checked against.
     */
    private ArrayList<Integer> al2 = new ArrayList<>();
    private int j = 0;
    private BeginRating beginRating;
    /**
     * Completed and failed sequences in the current game.
     */
    int tru = 0, fal = 0;
    int LEVER_GAME = 1;
    /**
     * Grid tile the next tapped picture is written into; loadQuestion resets it.
     */
    int positionPlaying = 0;
    /**
     * Game length in milliseconds; checklevel replaces it before the timer is built.
     */
    private int maxProcess = 200000;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_farm, container, false);
        beginRating = new BeginRating(getActivity());
        beginSound = new BeginSound(getActivity());
        dialogUtil = new DialogUtil(getActivity());
        dataBaseHelper = new DataBaseHelper(getActivity());
        txtTime = rootView.findViewById(R.id.txtTime);
        txtVong = rootView.findViewById(R.id.txtVong);
        txtDung = rootView.findViewById(R.id.txtDung);
        txtSai = rootView.findViewById(R.id.txtSai);

        // Values 1 and 2 select their own settings; any other number falls into checklevel's last
        // branch.
        String lever_game = getArguments().getString("lever");
        if (lever_game != null) {
            LEVER_GAME = Integer.parseInt(lever_game);
        } else {
            LEVER_GAME = 1;
        }
        // Must run before the timer is constructed, because the timer takes its length from
        // maxProcess at that point.
        checklevel();
        llBut1 = rootView.findViewById(R.id.llBut1);
        llBut2 = rootView.findViewById(R.id.llBut2);
        grid = rootView.findViewById(R.id.gridView);
        // The adapter reads al, so each change to al followed by notifyDataSetChanged redraws the
        // grid.
        adapter = new FarmAdapter(getActivity(), R.layout.item_farm, al);
        grid.setAdapter(adapter);
        loadQuestion();
        adapter.notifyDataSetChanged();
        // Ticks each second with the seconds left; at level 1 the display counts down from 70.
        timer = new CountDownTimer(maxProcess, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtTime.setText("" + (int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                txtTime.setText("0");
                // Cup from completed sequences: 3..5 gives 1, 6..7 gives 2, 8 or more gives 3, and
                // fewer than 3 gives 0; for example, tru = 6 gives 2.
                int cup = 0;
                if (tru >= 3 & tru <= 5)
                    cup = 1;
                else {
                    if (tru > 5 & tru <= 7) {
                        cup = 2;
                    } else {
                        if (tru > 7) {
                            cup = 3;
                        }
                    }
                }
                dataBaseHelper.updateCupByName("farm", LEVER_GAME, cup);
                beginRating.showResult(tru, fal, cup, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replay restores the grid, clears scores and choice buttons, resets the
                        // level's starting tile count, loads a new sequence and restarts the same
                        // timer.
                        grid.setVisibility(View.VISIBLE);
                        currentAns = 0;
                        timer.cancel();
                        beginRating.cancelDialog();
                        tru = 0;
                        fal = 0;
                        txtDung.setText(0 + "");
                        txtSai.setText(0 + "");
                        alAns.clear();
                        checklevel();
                        reload();
                        timer.start();
                    }
                });
                // Hides the grid so no taps land while the results dialog is up.
                grid.setVisibility(View.INVISIBLE);
                timer.cancel();
                new AdsTask().execute();
            }
        }.start();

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
            AdRequest adRequest = new AdRequest.Builder().build();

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
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadQuestion() {
        // Choice buttons stay hidden during the reveal, so taps only start once the tiles are
        // covered.
        llBut1.setVisibility(View.INVISIBLE);
        llBut2.setVisibility(View.INVISIBLE);
        positionPlaying = 0;
        // execute uses AsyncTask's default serial executor, so the tasks run one after another and
        // their pictures appear about 900 ms apart.
        for (int i = 0; i < numberBoxAnimal; i++) {
            new AnimalTask().execute();
        }
    }

    public void checkRight(int animal) {
        // The tapped picture is written into the next tile whether or not it is right.
        al.set(positionPlaying, animal);
        positionPlaying++;
        adapter.notifyDataSetChanged();
        // Example: with al2 = [dog, pig], tapping dog moves currentAns to 1; tapping pig then
        // completes the sequence.
        if (animal == al2.get(currentAns)) {
            beginSound.playTrue();
            if (currentAns < (al2.size() - 1)) {
                currentAns++;
            } else {
                beginSound.playWin();
                tru++;
                dialogUtil.show(true);
                // At level 1, three completed sequences take the tile count from 2 to 5, where it
                // stays.
                if (numberBoxAnimal < maxNumberBoxAnimal) {
                    numberBoxAnimal++;
                }
                reload();
                txtDung.setText(tru + "");
            }
        } else {
            dialogUtil.show(false);
            Log.v("sai", "ok dap an la: " + al2.get(currentAns));
            beginSound.playFalse();
            // A wrong tap starts a new sequence of the same length.
            reload();
            fal++;
            txtSai.setText(fal + "");
        }
    }

    public void reload() {
        // Clears the shown and expected sequences and the buttons; alAns is kept, so earlier
        // pictures remain as choices.
        al.clear();
        al2.clear();
        currentAns = 0;
        llBut1.removeAllViews();
        llBut2.removeAllViews();
        adapter.notifyDataSetChanged();
        loadQuestion();
    }


    /**
     * Returns 0..max-1 from a fresh Random on each call.
     */
    public int getRandom(int max) {
        Random rand = new Random();
        return rand.nextInt(max);
    }

    private class AnimalTask extends AsyncTask<Void, Void, Void> {
        /**
         * Drawn when the task is constructed on the main thread in loadQuestion, using the
         * numberAnimal in force then.
         */
        int rananimal = getRandom(numberAnimal);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SystemClock.sleep(900);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                al.add(animalArr[rananimal]);
                // Adds each drawable once, so every choice button is distinct.
                if (!alAns.contains(animalArr[rananimal])) {
                    alAns.add(animalArr[rananimal]);
                }
                adapter.notifyDataSetChanged();
                // Only the task that fills the last tile builds the buttons; earlier tasks just
                // add their picture.
                if (al.size() == numberBoxAnimal) {
                    for (int i = 0; i < al.size(); i++) {
                        al2.add(al.get(i));
                    }
                    for (int i = 0; i < al2.size(); i++) {
                        Log.v("al2", "al " + i + " là " + al2.get(i));
                    }
                    for (j = 0; j < alAns.size(); j++) {
                        final ImageView img = new ImageView(getActivity());
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.animal_size), (int) getResources().getDimension(R.dimen.animal_size));
                        img.setLayoutParams(param);
                        img.setImageResource(alAns.get(j));
                        // The view id equals the drawable id, so checkRight can compare it with
                        // al2 entries directly.
                        img.setId(alAns.get(j));
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.v("anh click", "id=" + img.getId());
                                checkRight(img.getId());
                            }
                        });
                        // With fewer than 5 choices all go in the first row; with 7, the first 5
                        // fill row one and the other 2 go to row two.
                        if (alAns.size() < 5) {
                            llBut1.addView(img);
                        } else {
                            if (llBut1.getChildCount() < 5) {
                                llBut1.addView(img);
                            } else {
                                llBut2.addView(img);
                            }
                        }
                    }
                    // Only onFinish is used, after 1.2 s: it replaces every tile with the
                    // ic_ovuong placeholder and shows the choice buttons.
                    new CountDownTimer(1200, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            al.clear();
                            for (int i = 0; i < numberBoxAnimal; i++) {
                                al.add(R.drawable.ic_ovuong);
                            }
                            adapter.notifyDataSetChanged();
                            llBut1.setVisibility(View.VISIBLE);
                            llBut2.setVisibility(View.VISIBLE);
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the game timer so its onFinish does not run after the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Level 1: 70 s, 2 to 5 tiles, 5 animals; level 2: 90 s, 3 to 7 tiles, 7 animals; any other
     * level: 120 s, 3 to 20 tiles, 8 animals.
     */
    private void checklevel() {
        if (LEVER_GAME == 1) {
            maxProcess = 70000;
            txtVong.setText(getString(R.string.tv_base));
            numberBoxAnimal = 2;
            maxNumberBoxAnimal = 5;
            numberAnimal = 5;
        } else if (LEVER_GAME == 2) {
            maxProcess = 90000;
            numberBoxAnimal = 3;
            maxNumberBoxAnimal = 7;
            numberAnimal = 7;
            txtVong.setText(getString(R.string.tv_master));
        } else {
            maxProcess = 120000;
            numberBoxAnimal = 3;
            maxNumberBoxAnimal = 20;
            numberAnimal = 8;
            txtVong.setText(getString(R.string.tv_genius));
        }

    }
    /**
     * Waits 1 s after the results so the rating dialog appears first, then shows the loaded
     * interstitial or the app's own ad dialog, and requests a fresh interstitial either way.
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
            // Returns without showing anything once the fragment is detached, because both ad
            // paths need the activity.
            if (getActivity() == null) {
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

/*
 * Runs a timed pair-matching session at the level given in the "lever" argument. onCreateView
 * wires the grid, builds the countdown and calls newGame, which deals shuffled pairs face down and
 * starts the timer. Each tap goes to turnCard, which opens cards and scores every second tap as a
 * found pair or a miss. endGame runs when the last pair is found or the countdown ends; it scores
 * the session, hands the cup to the helper under "memory_game" and shows a result whose button
 * deals again.
 */
package com.belralix.braingames.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belralix.braingames.R;
import com.belralix.braingames.adapter.AwakeAdapter;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.dialog.DialogUtil;
import com.belralix.braingames.sound.BeginSound;
import com.belralix.braingames.util.ConstUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Memory game: cards lie face down in pairs; two taps turn two cards, a pair stays open and a miss
 * turns back. The session ends when every pair is found or the time runs out.
 */
public class MemoryGameFragment extends Fragment {
    View rootView;
    private GridView gridView;
    private TextView txtVong, txtTime, txtDung, txtSai;
    private AwakeAdapter adapter;
    private CountDownTimer timer;
    private BeginSound beginSound;
    private BeginRating beginRating;
    private DialogUtil dialogUtil;
    private DataBaseHelper helper;
    /**
     * There are eight pictures, so numberPair can be at most 8; a level uses the first numberPair
     * of them.
     */
    private int[] pictures = {R.drawable.ic_dog, R.drawable.ic_pig, R.drawable.ic_sheep,
            R.drawable.ic_bo, R.drawable.ic_de, R.drawable.ic_tomato,
            R.drawable.ic_orange, R.drawable.ic_catim};
    /**
     * alCard holds every card's picture; al is what the grid shows, the back of a card until it is
     * turned.
     */
    private ArrayList<Integer> alCard = new ArrayList<>(), al = new ArrayList<>();
    /**
     * Position of the card turned first in this try, or -1.
     */
    private int firstCard = -1;
    /**
     * The defaults are the level 1 values; maxProcess is in milliseconds, dung counts found pairs
     * and sai counts misses.
     */
    private int numberPair = 4, maxProcess = 60000, dung = 0, sai = 0, LEVER_GAME = 1;
    /**
     * Set in onDestroy and checked by both timers' onFinish, so a late timer does not touch the
     * views.
     */
    private boolean isDestroy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memory_game, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        txtVong = (TextView) rootView.findViewById(R.id.txtVong);
        txtTime = (TextView) rootView.findViewById(R.id.txtTime);
        txtDung = (TextView) rootView.findViewById(R.id.txtDung);
        txtSai = (TextView) rootView.findViewById(R.id.txtSai);
        beginSound = new BeginSound(getActivity());
        beginRating = new BeginRating(getActivity());
        dialogUtil = new DialogUtil(getActivity());
        helper = new DataBaseHelper(getActivity());

        // The arguments must be set, as loadFragment does; a level other than 1 or 2 falls into
        // the last branch and plays as level 3.
        String lever = getArguments().getString("lever");
        if (lever != null) {
            LEVER_GAME = Integer.parseInt(lever);
        }
        // The level sets the number of pairs and the time: 4 pairs in 60 s, 6 in 90 s, 8 in 120 s.
        if (LEVER_GAME == 1) {
            txtVong.setText(getString(R.string.tv_base));
        } else if (LEVER_GAME == 2) {
            numberPair = 6;
            maxProcess = 90000;
            txtVong.setText(getString(R.string.tv_master));
        } else {
            numberPair = 8;
            maxProcess = 120000;
            txtVong.setText(getString(R.string.tv_genius));
        }
        // Four columns give 2, 3 or 4 rows for 8, 12 or 16 cards.
        gridView.setNumColumns(4);
        adapter = new AwakeAdapter(getActivity(), R.layout.item_awake, al);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                turnCard(position);
            }
        });
        timer = new CountDownTimer(maxProcess, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtTime.setText("" + (int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                if (!isDestroy) {
                    txtTime.setText("0");
                    endGame(true);
                }
            }
        };
        // newGame starts timer, so it has to run after the timer is built.
        newGame();
        return rootView;
    }

    private void newGame() {
        dung = 0;
        sai = 0;
        firstCard = -1;
        txtDung.setText("0");
        txtSai.setText("0");
        alCard.clear();
        al.clear();
        for (int i = 0; i < numberPair; i++) {
            alCard.add(pictures[i]);
            alCard.add(pictures[i]);
        }
        Collections.shuffle(alCard);
        for (int i = 0; i < alCard.size(); i++) {
            al.add(R.drawable.ic_ovuong);
        }
        adapter.notifyDataSetChanged();
        gridView.setEnabled(true);
        // Cancelling before starting makes a replay count down from the full time again.
        timer.cancel();
        timer.start();
    }

    private void turnCard(final int position) {
        // A card already face up, a found pair or the first card of this try, takes no tap.
        if (al.get(position) != R.drawable.ic_ovuong) {
            return;
        }
        al.set(position, alCard.get(position));
        adapter.notifyDataSetChanged();
        if (firstCard == -1) {
            firstCard = position;
            return;
        }
        // The first position is copied because firstCard is cleared now, before the delayed
        // turn-back reads it.
        final int first = firstCard;
        firstCard = -1;
        if (alCard.get(first).equals(alCard.get(position))) {
            dung++;
            txtDung.setText("" + dung);
            beginSound.playTrue();
            dialogUtil.show(true);
            // Each pair adds one to dung, so dung reaching numberPair means every card is open.
            if (dung == numberPair) {
                endGame(false);
            }
        } else {
            sai++;
            txtSai.setText("" + sai);
            beginSound.playFalse();
            dialogUtil.show(false);
            // Both cards stay up for 0.8 s, with taps disabled, then turn back.
            gridView.setEnabled(false);
            // The interval is longer than the 800 ms total, so onTick does no work and only
            // onFinish matters.
            new CountDownTimer(800, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    if (!isDestroy) {
                        al.set(first, R.drawable.ic_ovuong);
                        al.set(position, R.drawable.ic_ovuong);
                        adapter.notifyDataSetChanged();
                        gridView.setEnabled(true);
                    }
                }
            }.start();
        }
    }

    private void endGame(boolean timeUp) {
        timer.cancel();
        gridView.setEnabled(false);
        // Pairs still face down when the time runs out count as wrong.
        int cup = ConstUtil.getCup(dung, sai + numberPair - dung);
        helper.updateCupByName("memory_game", LEVER_GAME, cup);
        // Closes the result and deals a new game at the same level.
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginRating.cancelDialog();
                newGame();
            }
        };
        if (timeUp) {
            beginRating.showTimeUpResult(dung, sai, cup, next);
        } else {
            beginSound.playWin();
            beginRating.showResult(dung, sai, cup, next);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set first, so a timer finishing during teardown skips its work; the miss
        // timer is not held in a field and ends on its own.
        isDestroy = true;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}

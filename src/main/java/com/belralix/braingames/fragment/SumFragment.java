/*
 * Runs a ten-round addition quiz at the level in the "lever" argument. onCreateView wires the
 * keypad to onClick and shows the first round through cauHoi, which draws the numbers and keeps
 * their sum in ans. Digits build the entry in tvDapAn, X clears it, and OK sends it to checkDapAn.
 * checkDapAn scores the entry and calls cauHoi again. After the tenth answer, cauHoi scores the
 * session, and its result button starts over.
 */
package com.belralix.braingames.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belralix.braingames.R;
import com.belralix.braingames.database.DataBaseHelper;
import com.belralix.braingames.dialog.BeginRating;
import com.belralix.braingames.dialog.DialogUtil;
import com.belralix.braingames.sound.BeginSound;
import com.belralix.braingames.util.ConstUtil;

import java.util.Random;

/**
 * Sum Numbers: each round shows numbers to add, and the player types their sum on the keypad. Ten
 * rounds make a session.
 */
public class SumFragment extends Fragment implements View.OnClickListener {
    View rootView;
    private TextView txtVong, tvRound, txtDung, txtSai, tvCauHoi, tvDapAn;
    private BeginSound beginSound;
    private BeginRating beginRating;
    private DialogUtil dialogUtil;
    private DataBaseHelper helper;
    private Random ran = new Random();
    /**
     * The level sets how many numbers a round shows and how large they are: two of 1 to 9, three
     * of 1 to 50, or four of 1 to 99.
     */
    private int numberCount = 2, maxNumber = 9;
    /**
     * ans is the current round's sum; round is the number of rounds shown so far, 1 to 10.
     */
    private int ans = 0, dung = 0, sai = 0, round = 0, LEVER_GAME = 1;

    /**
     * The first ten ids are the digit keys 0 to 9, indexed by their digit, then clear and OK; the
     * layout must have all twelve.
     */
    private static final int[] KEYS = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4,
            R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9, R.id.btX, R.id.btOk};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sum, container, false);
        txtVong = (TextView) rootView.findViewById(R.id.txtVong);
        tvRound = (TextView) rootView.findViewById(R.id.tvRound);
        txtDung = (TextView) rootView.findViewById(R.id.txtDung);
        txtSai = (TextView) rootView.findViewById(R.id.txtSai);
        tvCauHoi = (TextView) rootView.findViewById(R.id.tvCauHoi);
        tvDapAn = (TextView) rootView.findViewById(R.id.tvDapAn);
        for (int key : KEYS) {
            rootView.findViewById(key).setOnClickListener(this);
        }
        beginSound = new BeginSound(getActivity());
        beginRating = new BeginRating(getActivity());
        dialogUtil = new DialogUtil(getActivity());
        helper = new DataBaseHelper(getActivity());

        // A level other than 1 or 2 plays as level 3.
        String lever = getArguments().getString("lever");
        if (lever != null) {
            LEVER_GAME = Integer.parseInt(lever);
        }
        if (LEVER_GAME == 1) {
            txtVong.setText(getString(R.string.tv_base));
        } else if (LEVER_GAME == 2) {
            numberCount = 3;
            maxNumber = 50;
            txtVong.setText(getString(R.string.tv_master));
        } else {
            numberCount = 4;
            maxNumber = 99;
            txtVong.setText(getString(R.string.tv_genius));
        }
        cauHoi();
        return rootView;
    }

    /**
     * Shows the next round, or after the tenth the result, stored under "sum".
     */
    private void cauHoi() {
        // round reaches 10 only after the tenth answer, since each round is counted when it is
        // shown.
        if (round == 10) {
            int cup = ConstUtil.getCup(dung, sai);
            helper.updateCupByName("sum", LEVER_GAME, cup);
            beginRating.showResult(dung, sai, cup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beginRating.cancelDialog();
                    // Resets the counts; cauHoi then shows round 1 again at the same level.
                    dung = 0;
                    sai = 0;
                    round = 0;
                    txtDung.setText("0");
                    txtSai.setText("0");
                    cauHoi();
                }
            });
            return;
        }
        round++;
        tvRound.setText("Round " + round);
        ans = 0;
        String numbers = "";
        for (int i = 0; i < numberCount; i++) {
            // nextInt(maxNumber) + 1 gives 1 to maxNumber. Example at level 2: draws of 12, 40 and
            // 7 show "12 + 40 + 7" and set ans to 59.
            int number = ran.nextInt(maxNumber) + 1;
            ans += number;
            numbers += (i == 0 ? "" : " + ") + number;
        }
        tvCauHoi.setText(numbers);
    }

    /**
     * An empty entry is ignored; any other is right or wrong and moves to the next round.
     */
    private void checkDapAn() {
        String dapAn = tvDapAn.getText().toString();
        if (dapAn.length() == 0) {
            return;
        }
        tvDapAn.setText("");
        // Entries hold at most six digits, so parseInt stays within int range.
        if (Integer.parseInt(dapAn) == ans) {
            dung++;
            txtDung.setText("" + dung);
            beginSound.playTrue();
            dialogUtil.show(true);
        } else {
            sai++;
            txtSai.setText("" + sai);
            beginSound.playFalse();
            dialogUtil.show(false);
        }
        // The next round comes whether the answer was right or wrong.
        cauHoi();
    }

    @Override
    public void onClick(View v) {
        // OK and X work at any length; a digit is added only while the entry is shorter than six
        // characters, while the largest sum, 396 at level 3, needs three.
        if (v.getId() == R.id.btOk) {
            checkDapAn();
        } else if (v.getId() == R.id.btX) {
            tvDapAn.setText("");
        } else if (tvDapAn.length() < 6) {
            // KEYS holds the digit keys in the order of their digits.
            for (int i = 0; i < 10; i++) {
                if (v.getId() == KEYS[i]) {
                    tvDapAn.append("" + i);
                }
            }
        }
    }
}

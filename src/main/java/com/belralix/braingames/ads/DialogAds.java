/*
 * Shows, at random, a dialog promoting one app picked from a built-in list. showMyAds checks for
 * an internet connection and flips a coin. If both pass, it calls addData to fill and shuffle
 * adList, then displays the first entry's icon, optional background, title, description, player
 * count and rating. The close icon cancels the dialog, and the install button passes the entry's
 * link value to openLink, which opens the store listing.
 */
package com.belralix.braingames.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belralix.braingames.R;
import com.belralix.braingames.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DialogAds {

    /**
     * Only addData changes this list and it only appends, so each shown dialog adds another full
     * set of entries before shuffling; only index 0 is ever displayed.
     */
    private ArrayList<MyAds> adList = new ArrayList<>();
    Context context;

    public DialogAds(Context context) {
        this.context = context;
    }

    public void showMyAds() {
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            Random r = new Random();
            // nextInt(2) yields 0 or 1, so the dialog appears on about half of the calls made
            // while connected.
            int luot = r.nextInt(2);
            boolean show = luot == 0;
            // The non-short-circuit & evaluates both sides, so the connection check runs even when
            // show is false.
            if (cd.isConnectingToInternet() & show) {
                addData();
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside taps do not dismiss the dialog; only the close icon
                // cancels it.
                dialog.setCancelable(false);
                // A transparent window background lets the dialog_ads layout's own shape show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_ads);
                final ImageView imClose = (ImageView) dialog.findViewById(R.id.imClose);
                ImageView imIcon = (ImageView) dialog.findViewById(R.id.imIcon);
                ImageView imBackground = (ImageView) dialog.findViewById(R.id.imBack);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                TextView tvMoTa = (TextView) dialog.findViewById(R.id.tvMota);
                TextView tvLuotCai = (TextView) dialog.findViewById(R.id.tvNumPlayer);
                RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
                Button btInstall = (Button) dialog.findViewById(R.id.btInstall);


                imIcon.setImageResource(adList.get(0).getIcon());
                // A background id of 0 marks an entry with no background picture; the image view
                // is then removed from llGiua rather than left empty.
                if (adList.get(0).getBackground() != 0) {
                    imBackground.setImageResource(adList.get(0).getBackground());
                } else {
                    RelativeLayout llMid = (RelativeLayout) dialog.findViewById(R.id.llGiua);
                    llMid.removeView(imBackground);
                }
                tvTitle.setText(adList.get(0).getTitle());
                tvMoTa.setText(adList.get(0).getMota());
                // For example, an entry whose getLuotTai returns 50886 shows "Have 50886 players."
                tvLuotCai.setText("Have " + adList.get(0).getLuotTai() + " players.");
                ratingBar.setRating(adList.get(0).getRate());

                imClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                btInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads adList.get(0) when clicked rather than at setup, so it uses
                        // whichever entry is first at that moment.
                        openLink(adList.get(0).getLink());
                    }
                });

                dialog.show();
            }


        } catch (Exception ex) {
            // Any exception while building or showing the dialog, such as a missing view id, is
            // printed and swallowed, so a failed ad never reaches the caller.
            ex.printStackTrace();
        }
    }

    /**
     * Appends twelve fixed entries and shuffles the whole list, so index 0, the one showMyAds
     * displays, is random; entries given a background of 0 show no background image.
     */
    public void addData() {
        adList.add(new MyAds("Metal Rush'n Attack", R.drawable.ic_rush, R.drawable.bg_rush, "Destroy the secret enemy base to save the world", 75080, "com.example.studio.rushattack", 4.4f));
        adList.add(new MyAds("Jackal Shoot", R.drawable.ic_jackal, R.drawable.bg_jackal, "Control a jackal car to attack enemies and rescue hostages. Using rockets and grenade", 15080, "com.belralix.carrescue", 4.7f));
        adList.add(new MyAds("Jackal 2", R.drawable.ic_jackal, R.drawable.bg_jackal, "Control a jackal to attack enemies and rescue hostages. Using rockets and grenade", 15080, "com.example.studio.jackal", 4.7f));
        adList.add(new MyAds("Battle Tank city 1990", R.drawable.xc_tank, R.drawable.bg_tank, "Control a tank and shoot enemies to save your boss", 18487, "com.example.studio.tank", 4.1f));
        adList.add(new MyAds("Bomber Traps", R.drawable.xc_bomb, R.drawable.bg_bomb, "A bomb hero using bomb traps to destroy enemy base and monsters", 8586, "com.belralix.datbom", 4.1f));
        adList.add(new MyAds("Brain Exercises Games", R.drawable.ic_iq, 0, "Play brain games and IQ game everyday to become a genius.", 200886, "com.belralix.iq", 4.5f));
        adList.add(new MyAds("Brain Games 2", R.drawable.ic_brain, 0, "All of brain games in one. Play IQ game everyday to become a genius.", 50886, "com.belralix.braigames", 4.5f));
        adList.add(new MyAds("Kids Learning 1 2 3", R.drawable.ic_kidslearning, R.drawable.bg_kidslearning, "Kids learn math, alphabet, counting, english and mini games. 3 - 10 years", 19586, "com.belralix.kidslearning", 4.5f));
        adList.add(new MyAds("Kids Learning English", R.drawable.ic_kidslearningenglish, R.drawable.bg_kidslearningenglish, "Kids learn english by picture and puzzle games", 25586, "com.belralix.kidslearningenglish", 4.5f));
        adList.add(new MyAds("Study with Kids", R.drawable.ic_studywithkids, R.drawable.bg_studywithkids, "Study with your child. Teach about math, alphabet, coungting, english and fun mini games.", 32586, "com.belralix.studywithkids", 4.1f));
        adList.add(new MyAds("Kids learn numbers", R.drawable.ic_kids_number, R.drawable.bg_kidsnumbers, "Fun numbers exercises games for kids 1 2 3. Number counting and math", 5586, "com.belralix.kidsnumbers", 4.0f));
        adList.add(new MyAds("Memory Games 3", R.drawable.ic_brain, 0, "All of brain games in one. Play IQ game everyday to become a genius.", 50886, "com.example.studio.memorygames", 4.5f));
        Collections.shuffle(adList);
    }

    private void openLink(String link) {
        try {
            // The market scheme opens the store app directly; if no activity can handle it,
            // startActivity throws and the catch retries with the store's web page over https.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link));
            context.startActivity(intent);
        } catch (Exception ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link));
            context.startActivity(intent);
        }
    }
}

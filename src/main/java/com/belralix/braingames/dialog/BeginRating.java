/*
 * Shows the end-of-round result dialog with the counts of right and wrong answers and a cup tier
 * from 0 to 3, and lets the player share a screenshot of it. showResult builds the dialog at once,
 * while showTimeUpResult first shows a shaking time-up dialog for 3.5 seconds through an AsyncTask
 * and then builds the same result dialog. Both keep it in the dialog field, which cancelDialog and
 * the screenshot code use. Sharing runs ChayAnh to make the snapshots folder and ChupAnh to save
 * the dialog as a PNG, then sends that file through a FileProvider.
 */
package com.belralix.braingames.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belralix.braingames.R;
import com.belralix.braingames.sound.BeginSound;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BeginRating {
    /**
     * Must be an Activity, because the back button and the destroyed check cast it.
     */
    Context context;
    /**
     * The most recent result dialog; each show call replaces it, and it is null until the first
     * one.
     */
    Dialog dialog;

    public BeginRating(Context context) {
        this.context = context;
    }

    public void showResult(final int dung, final int sai, final int cup, final View.OnClickListener onClickListener) {
        // The time-up sound plays here too, before the dialog appears.
        new BeginSound(context).playTimeUp();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_result);
        // Not cancelable, so back and outside taps cannot close it; only the buttons or
        // cancelDialog can.
        dialog.setCancelable(false);

        TextView txtChuThich = (TextView) dialog.findViewById(R.id.txtChuThich);
        TextView txtDungSai = (TextView) dialog.findViewById(R.id.txtDungSai);
        TextView txtCup = (TextView) dialog.findViewById(R.id.txtCup);
        final ImageView imCup = (ImageView) dialog.findViewById(R.id.imCup);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.win_animation);
        imCup.startAnimation(animation);

        txtDungSai.setText(context.getString(R.string.tv_true) + ": " + dung + "\n" + context.getString(R.string.tv_false) + ": " + sai);
        // Tier mapping: 0 shows the empty brain with the unlucky label, and 1 (or any negative
        // value) shows bronze and overwrites that label. 2 and 3 show silver and gold and also set
        // the praise line. Above 3 nothing is set, so the layout's own image and texts remain.
        if (cup <= 1) {
            txtCup.setText(context.getString(R.string.tv_unlucky));
            if (cup == 0) {
                imCup.setImageResource(R.drawable.ic_brain_none);
            } else {
                imCup.setImageResource(R.drawable.brain_dong);
                txtCup.setText(context.getString(R.string.tv_bronze));
            }
        } else if (cup == 2) {
            txtChuThich.setText(context.getString(R.string.tv_very_good));
            imCup.setImageResource(R.drawable.brain_bac);
            txtCup.setText(context.getString(R.string.tv_silver));
        } else if (cup == 3) {
            txtChuThich.setText(context.getString(R.string.tv_very_good));
            imCup.setImageResource(R.drawable.brain_vang);
            txtCup.setText(context.getString(R.string.tv_gold));
        }
        ImageView pre = (ImageView) dialog.findViewById(R.id.btPre);
        ImageView next = (ImageView) dialog.findViewById(R.id.btNext);
        ImageView share = (ImageView) dialog.findViewById(R.id.btShare);
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the Activity handles back as if the key had been
                // pressed.
                dialog.cancel();
                ((Activity) context).onBackPressed();
            }
        });
        // The caller's listener runs as is, and this class does not close the dialog for it, so
        // the caller can use cancelDialog.
        next.setOnClickListener(onClickListener);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        dialog.show();
    }

    public void showTimeUpResult(final int dung, final int sai, final int cup,
                                 final View.OnClickListener onClickListener) {
        new BeginSound(context).playTimeUp();
        // onPreExecute and onPostExecute run on the main thread, so both dialogs are built there;
        // only the sleep runs in the background.
        new AsyncTask<Void, Void, Void>() {
            // Local to this task; only the result dialog goes into the shared field.
            Dialog dialogTime;

            @Override
            protected void onPreExecute() {
                dialogTime = new Dialog(context);
                dialogTime.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogTime.setCancelable(false);
                dialogTime.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogTime.setContentView(R.layout.dialog_timeup);
                ImageView imageView = (ImageView) dialogTime.findViewById(R.id.imageView);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_anim);
                imageView.startAnimation(animation);
                dialogTime.show();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // keep the time-up dialog visible before showing the result
                SystemClock.sleep(3500);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The Activity may have gone during the sleep, so cancelling the time-up dialog
                // can throw; that is logged, and a destroyed Activity gets no result dialog.
                try {
                    dialogTime.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                // Built the same way as in showResult, so a change to the tier mapping or the
                // buttons must be made in both places.
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.dialog_result);
                dialog.setCancelable(false);

                TextView txtChuThich = (TextView) dialog.findViewById(R.id.txtChuThich);
                TextView txtDungSai = (TextView) dialog.findViewById(R.id.txtDungSai);
                TextView txtCup = (TextView) dialog.findViewById(R.id.txtCup);
                final ImageView imCup = (ImageView) dialog.findViewById(R.id.imCup);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.win_animation);
                imCup.startAnimation(animation);
                txtDungSai.setText(context.getString(R.string.tv_true) + ": " + dung + "\n" + context.getString(R.string.tv_false) + ": " + sai);
                if (cup <= 1) {
                    txtCup.setText(context.getString(R.string.tv_unlucky));
                    if (cup == 0) {
                        imCup.setImageResource(R.drawable.ic_brain_none);
                    } else {
                        imCup.setImageResource(R.drawable.brain_dong);
                        txtCup.setText(context.getString(R.string.tv_bronze));
                    }
                } else if (cup == 2) {
                    txtChuThich.setText(context.getString(R.string.tv_very_good));
                    imCup.setImageResource(R.drawable.brain_bac);
                    txtCup.setText(context.getString(R.string.tv_silver));
                } else if (cup == 3) {
                    txtChuThich.setText(context.getString(R.string.tv_very_good));
                    imCup.setImageResource(R.drawable.brain_vang);
                    txtCup.setText(context.getString(R.string.tv_gold));
                }
                ImageView pre = (ImageView) dialog.findViewById(R.id.btPre);
                ImageView next = (ImageView) dialog.findViewById(R.id.btNext);
                ImageView share = (ImageView) dialog.findViewById(R.id.btShare);
                pre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        ((Activity) context).onBackPressed();
                    }
                });
                next.setOnClickListener(onClickListener);
                share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareImage();
                    }
                });
                dialog.show();
                super.onPostExecute(result);
            }
        }.execute();

    }


    public void cancelDialog() {
        // Cancels only the latest result dialog; the time-up dialog cannot be reached from here.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    private void ChupAnh() {

        String imgName = "test";
        // The name is fixed, so each share overwrites the previous screenshot; shareImage builds
        // the same path.
        String mPath = Environment.getExternalStorageDirectory() + "/" + "snapshots" + "/" + imgName + ".png";
        View view = dialog.getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        // The bitmap is copied before the cache is switched off, since switching it off can
        // release the cached bitmap the copy is made from.
        Bitmap bitmapsave = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        File imageFile = new File(mPath);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(imageFile);
            // PNG is lossless, so Bitmap.compress ignores this quality value.
            int quality = 90;
            bitmapsave.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(context,"Take screenshoot successful !", Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            // Both failures are only printed; no toast tells the player.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ChayAnh() {
        String root_sd = Environment.getExternalStorageDirectory().toString();
        File file_path = new File(root_sd + "/" + "snapshots");
        boolean success=false;
        if (!file_path.exists()) {
            // mkdir creates one level only, so this needs the storage root to exist; if it fails
            // the player sees a toast and no screenshot is taken.
            success = file_path.mkdir();
        }else{
            success=true;
        }
        if (success)
            ChupAnh();
        else
            Toast.makeText(context,"abc", Toast.LENGTH_LONG).show();
    }

    private void shareImage(){
        try {
            ChayAnh();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            String path = Environment.getExternalStorageDirectory() + "/snapshots/test.png";
            File imageFileToShare = new File(path);
            // The authority must match a FileProvider declared under this name for the package,
            // and the file must lie in a path that provider exposes, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", imageFileToShare);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the chosen app read the content URI without a storage permission of its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "Share image to..."));
        } catch (Exception e) {
            // Any failure, such as a rejected path, is printed, and the dialog stays open with
            // nothing shared.
            e.printStackTrace();
        }
    }
}

/*
 * Shows brief answer feedback. Each show call builds a new dialog holding one coloured text view
 * and posts its own close, so overlapping calls each close on their own.
 */
package com.belralix.braingames.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.belralix.braingames.R;

/**
 * A short right or wrong feedback: a small green or red dialog that closes itself after 0.8 s.
 */
public class DialogUtil {
    Context context;

    public DialogUtil(Context context) {
        this.context = context;
    }

    public void show(boolean right) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(context);
        textView.setText(context.getString(right ? R.string.tv_true : R.string.tv_false));
        textView.setTextColor(Color.WHITE);
        // The text size is in sp; the padding below is in pixels.
        textView.setTextSize(28);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(48, 24, 48, 24);
        textView.setBackgroundColor(right ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
        dialog.setContentView(textView);
        dialog.show();
        // The close runs on the main looper 800 ms after show; an exception from cancel is
        // printed, not thrown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);
    }
}

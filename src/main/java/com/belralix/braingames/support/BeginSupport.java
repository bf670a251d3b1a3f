/*
 * Opens a mail draft to SUPPORT_MAIL with the app's name as the subject.
 */
package com.belralix.braingames.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belralix.braingames.R;

/**
 * Writes to the app's support address with the user's mail app.
 */
public class BeginSupport {
    public static final String SUPPORT_MAIL = "support@belralix.example";
    Activity activity;

    public BeginSupport(Activity activity) {
        this.activity = activity;
    }

    public void createGmailIntent() {
        // ACTION_SENDTO with a mailto URI matches mail apps only; the chooser lets the user pick
        // one each time.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_MAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, "Send mail..."));
    }
}

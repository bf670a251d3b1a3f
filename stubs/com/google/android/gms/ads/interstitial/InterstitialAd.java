// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad service.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * With no ad service, every load fails, so callers fall back to their own ads.
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Fails synchronously; the SDK calls back later.
        callback.onAdFailedToLoad(new LoadAdError("No ad service: no interstitial for " + adUnitId));
    }

    public abstract void show(Activity activity);
}

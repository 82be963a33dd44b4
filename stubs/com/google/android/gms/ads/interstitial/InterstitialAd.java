/* Stand-in for Google's Mobile Ads SDK (not served here). With no ad server, load logs the request
 * under the tag "Ads" and reports an ad for a well-formed ad unit id (ca-app-pub-<digits>/<digits>)
 * and a LoadAdError otherwise; show() draws nothing and reports shown, then dismissed. All
 * callbacks come later on the main looper. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
            Log.i("Ads", "interstitial failed for " + context.getClass().getSimpleName()
                    + ": malformed ad unit id " + adUnitId);
            mainHandler.post(() -> callback.onAdFailedToLoad(
                    new LoadAdError("Malformed ad unit id: " + adUnitId)));
            return;
        }
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        Log.i("Ads", "interstitial loaded for " + context.getClass().getSimpleName()
                + ", npa=1: " + (extras != null && "1".equals(extras.getString("npa"))));
        mainHandler.post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * The activity argument is ignored and nothing appears on screen. The SDK draws the ad over
     * that activity.
     */
    public void show(Activity activity) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        mainHandler.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}

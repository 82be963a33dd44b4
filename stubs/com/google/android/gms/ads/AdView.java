/* Stand-in for Google's Mobile Ads SDK (not served here): a banner view that layouts inflate. With
 * no ad server, loadAd logs the request under the tag "Ads" and reports it loaded on the main
 * looper; no ad is drawn. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * No ad unit id or ad size has to be set, and the load always succeeds. The SDK's AdView
     * throws IllegalStateException when either is missing at loadAd.
     */
    public void loadAd(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        Log.i("Ads", "banner loaded for " + getContext().getClass().getSimpleName()
                + ", npa=1: " + (extras != null && "1".equals(extras.getString("npa"))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}

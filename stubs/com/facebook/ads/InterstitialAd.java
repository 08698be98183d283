// Stand-in for the Facebook Audience Network SDK, which can't be had here: no network, no ads;
// every request is filled later on the main thread, and show() logs what it would show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private AbstractAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public void show() {
        Log.i("FacebookAds", "interstitial " + placementId + " shown");
    }
}

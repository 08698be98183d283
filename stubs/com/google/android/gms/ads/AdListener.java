// Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here: no network, no ads;
// the listener that InterstitialAd tells of a fill.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}

// Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here: no network, no ads;
// initializing only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.i("AdMob", "initialized for " + applicationCode);
    }
}

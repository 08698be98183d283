// Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here: no network, no ads;
// the banner is an empty view that logs what it would show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdMob", "banner shown");
    }
}

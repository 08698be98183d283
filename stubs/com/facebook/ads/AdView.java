// Stand-in for the Facebook Audience Network SDK, which can't be had here: no network, no ads;
// the banner is a plain grey 50dp strip that logs what it would show.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setBackgroundColor(0xFFCFD8DC);
    }

    public void loadAd() {
        Log.i("FacebookAds", "banner " + placementId + " " + adSize + " shown");
    }

    /** As high as a 50dp banner, whatever the layout asks. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }
}

// Stand-in for the Google Mobile Ads SDK (AdMob), which can't be had here: no network, no ads;
// the banner is a plain grey 50dp strip that logs what it would show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFCFD8DC);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdMob", "banner shown");
    }

    /** As high as a 50dp banner, whatever the layout asks. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }
}

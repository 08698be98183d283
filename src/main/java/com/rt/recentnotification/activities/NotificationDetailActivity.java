/*
 * Shows the stored notifications for one app, selected by package name, or for one group, selected
 * by group id, as chosen by intent extras, and lets the user delete them all. Each list load and
 * each delete opens a NotificationDatabase, queries it into a new NotificationAdapter and then
 * closes it. Alongside this, the activity loads banner and interstitial ads from both the Google
 * and Facebook ad libraries. The two interstitial listeners share adShown and activityResumed, so
 * at most one interstitial appears, and only while the activity is in the foreground.
 */
package com.rt.recentnotification.activities;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rt.recentnotification.R;
import com.rt.recentnotification.adapter.NotificationAdapter;
import com.rt.recentnotification.database.NotificationDatabase;

public class NotificationDetailActivity extends Activity {

    private ListView list_notification;
    private NotificationDatabase database;
    private String packageName;
    /**
     * Group to show when groupNotification is set; it is read from the intent, with 0 as the
     * default when the extra is absent.
     */
    private int groupId;
    /**
     * Chooses between group-id queries and package-name queries, both for the first list load and
     * for the refresh after a delete.
     */
    private boolean groupNotification;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to true after either interstitial is shown and never reset, so once one ad network has
     * shown an ad, a later load from the other is not shown for this activity instance.
     */
    private Boolean adShown = false;

    private ImageView img_delete, img_back;

    /**
     * Starts true because onCreate runs before onResume. onPause clears it, so an interstitial
     * that finishes loading while the activity is paused is not shown.
     */
    private boolean activityResumed = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        database = new NotificationDatabase(this);

        TextView txt_header = findViewById(R.id.txt_header);

        // Without a groupNotification extra the activity falls back to the per-app query by
        // packageName, and the header keeps its layout text.
        groupNotification = getIntent().getBooleanExtra("groupNotification", false);
        String groupName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getIntExtra("groupId", 0);

        // For example, a groupName of "Work" gives the header "Work Notification".
        if (groupNotification) {
            txt_header.setText(groupName + " Notification");
        }

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Interstitial ad google admob
        mInterstitialAd = new InterstitialAd(NotificationDetailActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInterstitial);

        // The listener is attached after loadAd is called. When the load completes, the ad is
        // shown only if it is loaded, no interstitial has been shown yet, and both the app process
        // and this activity are resumed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                synchronized (adShown) {
                    if (mInterstitialAd.isLoaded() && !adShown && ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED &&
                            activityResumed) {
                        mInterstitialAd.show();
                        adShown = true;
                    }
                }
            }
        });


        img_back = findViewById(R.id.img_back);

        packageName = getIntent().getStringExtra("packageName");

        // This local instance, built on the application context, serves the first list load below;
        // the delete handler uses the activity's database field instead.
        final NotificationDatabase database = new NotificationDatabase(getApplicationContext());

        // Pressing dims the back icon to half opacity, and lifting restores it and finishes the
        // activity. Returning true consumes every touch event, so other actions have no effect.
        img_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        img_back.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        img_back.setAlpha(1f);

                        finish();
                        break;
                }
                return true;
            }
        });

        // The database stays open only for the query and is closed right after the adapter is set.
        database.open();
        list_notification = findViewById(R.id.list_notification);
        NotificationAdapter adapter = null;
        if (groupNotification) {
            adapter = new NotificationAdapter(database.getAllGroupNotificationOfApp(groupId), NotificationDetailActivity.this);
        } else {
            adapter = new NotificationAdapter(database.getAllNotificationOfApp(packageName), NotificationDetailActivity.this);
        }
        list_notification.setAdapter(adapter);
        database.close();

        img_delete = findViewById(R.id.img_delete);
        // On release, deletes every stored notification for the current group or package, then
        // runs the same query again and swaps in a new adapter so the list reflects the deletion.
        img_delete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        img_delete.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        img_delete.setAlpha(1f);
                        // The database must be opened before both the delete and the re-query, and
                        // it is closed only after the new adapter has been built from the query
                        // result.
                        NotificationDetailActivity.this.database.open();
                        if (groupNotification) {
                            NotificationDetailActivity.this.database.deleteGroupNotification(groupId);
                        } else {
                            NotificationDetailActivity.this.database.deleteAppNotification(packageName);
                        }

                        // refresh list
                        NotificationAdapter adapter = null;
                        if (groupNotification) {
                            adapter = new NotificationAdapter(NotificationDetailActivity.this.database.getAllGroupNotificationOfApp(groupId), NotificationDetailActivity.this);
                        } else {
                            adapter = new NotificationAdapter(NotificationDetailActivity.this.database.getAllNotificationOfApp(packageName), NotificationDetailActivity.this);
                        }
                        list_notification.setAdapter(adapter);

                        NotificationDetailActivity.this.database.close();
                        break;
                }
                return true;
            }
        });


        // The Facebook banner is created in code and added to banner_container before loading,
        // unlike the Google banner, which comes from the layout.
        com.facebook.ads.AdView fb_adView = new com.facebook.ads.AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout fb_adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        fb_adContainer.addView(fb_adView);

        // Request an ad
        fb_adView.loadAd();


        // Starts the Facebook interstitial load, which runs alongside the Google one; whichever
        // finishes first while the activity is in the foreground is shown, and the other is then
        // skipped.
        loadInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
    }

    /**
     * Creates and loads a Facebook interstitial, held in a final local so the listener can show
     * it. Errors are only logged, with message and code, and leave adShown unchanged, so the
     * Google interstitial can still be shown.
     */
    private void loadInterstitialAd() {
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID");
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                Log.d("facebookerror",adError.getErrorMessage()+":"+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                // Interstitial ad is loaded; show it once while the activity is in the foreground

                synchronized (adShown) {
                    // Uses the same guard as the Google listener but without the isLoaded check,
                    // since this callback itself reports the completed load.
                    if (!adShown && ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED &&
                            activityResumed) {
                        interstitialAd.show();
                        adShown = true;
                    }
                }
                Log.d("facebooksuccess","AdLoaded"); }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }
        });

     // The listener is set before loading, so the load and error callbacks reach it.
     interstitialAd.loadAd();

    }
}

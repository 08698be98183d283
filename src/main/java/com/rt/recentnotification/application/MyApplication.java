/*
 * At process start, starts the Google Mobile Ads SDK with the app's ID and registers this multidex
 * Application as an observer of the process-wide lifecycle.
 */
package com.rt.recentnotification.application;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends MultiDexApplication implements LifecycleObserver {


    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
}

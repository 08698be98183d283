/*
 * Checks that starting the application initializes mobile ads, seen as the first AdMob log line,
 * and registers the application as an observer of the process lifecycle.
 */
package com.rt.recentnotification.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startsMobileAdsAndObservesTheProcessLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals("initialized for ca-app-pub-0000000000000000~0000000000",
                ShadowLog.getLogsForTag("AdMob").get(0).msg);

        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int observers = lifecycle.getObserverCount();
        // The count drops by one only if the application was registered, which proves registration
        // without knowing what else observes.
        lifecycle.removeObserver((MyApplication) app);
        assertEquals(observers - 1, lifecycle.getObserverCount());
    }
}

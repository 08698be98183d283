package com.rt.recentnotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.service.notification.StatusBarNotification;

import com.rt.recentnotification.service.NotificationListenerExampleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What the phone does around the app in tests and the start: installs other apps and posts their
 * notifications to the listener service.
 */
public final class Host {
    private Host() {
    }

    /** Installs pkg, with a plain icon of its own colour and a launcher entry unless launcher is false. */
    public static void install(String pkg, String label, boolean launcher) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pkg;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        packageManager.setApplicationIcon(pkg, new ColorDrawable(0xFF000000 | pkg.hashCode()));
        if (launcher) {
            ComponentName component = new ComponentName(pkg, pkg + ".Main");
            packageManager.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(component, filter);
        }
    }

    /** Posts a notification of pkg to the service, as the system does once it is bound. */
    public static void post(String pkg, CharSequence title, String text, boolean ongoing) {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(context, "default")
                .setContentTitle(title).setContentText(text).setOngoing(ongoing).build();
        Robolectric.setupService(NotificationListenerExampleService.class).onNotificationPosted(
                new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, notification,
                        Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** A finger put down on the view and lifted. */
    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}

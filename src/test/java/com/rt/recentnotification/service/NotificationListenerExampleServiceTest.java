/*
 * Drives the notification listener through Host.post and reads back what it stored through
 * NotificationDatabase. The tests check which notifications are recorded and with which fields,
 * and which are dropped by the exclusion list and the ongoing and system preferences.
 */
package com.rt.recentnotification.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.rt.recentnotification.Host;
import com.rt.recentnotification.database.NotificationDatabase;
import com.rt.recentnotification.model.ApplicationDetail;
import com.rt.recentnotification.model.NotificationDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerExampleServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens and closes its own connection on every call, so each assertion sees whatever the
     * service has written by then.
     */
    private ArrayList<NotificationDetail> stored(String pkg) {
        NotificationDatabase database = new NotificationDatabase(app);
        database.open();
        ArrayList<NotificationDetail> notifications = database.getAllNotificationOfApp(pkg);
        database.close();
        return notifications;
    }

    @Test
    public void recordsAPostedNotificationAndTellsTheList() throws Exception {
        Host.install("com.example.chat", "Chat", true);
        long before = System.currentTimeMillis();
        Host.post("com.example.chat", "Ann", "See you at six", false);

        ArrayList<NotificationDetail> notifications = stored("com.example.chat");
        assertEquals(1, notifications.size());
        assertEquals("com.example.chat", notifications.get(0).getPackageName());
        assertEquals("Ann", notifications.get(0).getTitle());
        assertEquals("See you at six", notifications.get(0).getText());
        // The stored time must be no earlier than a timestamp taken just before posting, so a zero
        // or stale time fails.
        assertTrue(notifications.get(0).getTime() >= before);
        // Posting must also send a broadcast with the updateNotificationList action, and it is the
        // first broadcast in this test.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("updateNotificationList", broadcast.getAction());

        // A title carrying a bold span must be stored as its plain text, Bob.
        SpannableString styled = new SpannableString("Bob");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        // The sleep keeps the two posts' times apart, and get(0) is expected to be the later
        // notification.
        Thread.sleep(5);
        Host.post("com.example.chat", styled, "A styled title", false);
        assertEquals("Bob", stored("com.example.chat").get(0).getTitle());
    }

    @Test
    public void skipsExcludedOngoingAndLauncherlessUnlessTheFiltersAreOff() throws Exception {
        Host.install("com.example.chat", "Chat", true);
        Host.install("com.example.mail", "Mail", true);
        Host.install("com.example.sync", "Sync", false);
        NotificationDatabase database = new NotificationDatabase(app);
        database.open();
        // Mail is recorded with true in the application table, which puts it on the exclusion
        // list; the preferences changed below do not lift that.
        database.addApplication(new ApplicationDetail("Mail", "com.example.mail", true));
        database.close();

        Host.post("com.example.mail", "Bob", "Invoice", false);
        // The last argument marks this post ongoing, so default preferences skip it; Sync,
        // installed with false as its third argument, is skipped too.
        Host.post("com.example.chat", "Ann", "Playing music", true);
        Host.post("com.example.sync", "Sync", "Syncing", false);
        assertEquals(0, stored("com.example.mail").size());
        assertEquals(0, stored("com.example.chat").size());
        assertEquals(0, stored("com.example.sync").size());

        // Turning off ongoing and system lets the chat and Sync posts through while Mail stays
        // out, so the exclusion holds whatever these preferences are.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("ongoing", false).putBoolean("system", false).apply();
        Host.post("com.example.mail", "Bob", "Invoice", false);
        Host.post("com.example.chat", "Ann", "Playing music", true);
        Host.post("com.example.sync", "Sync", "Syncing", false);
        assertEquals(0, stored("com.example.mail").size());
        assertEquals(1, stored("com.example.chat").size());
        assertEquals(1, stored("com.example.sync").size());
    }
}

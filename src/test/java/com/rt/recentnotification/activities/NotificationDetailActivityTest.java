/*
 * Drives NotificationDetailActivity under Robolectric in its two modes, one app by packageName and
 * one group by the three extras MainActivity sends, against the real NotificationDatabase. The
 * tests check the count and order of rows, row recycling, deletion by app or by group, and how
 * many ad log lines appear in each lifecycle state. Host posts the notifications, so their times
 * are real clock readings.
 */
package com.rt.recentnotification.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.os.Looper;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rt.recentnotification.Host;
import com.rt.recentnotification.R;
import com.rt.recentnotification.database.NotificationDatabase;
import com.rt.recentnotification.model.ApplicationDetail;
import com.rt.recentnotification.model.Group;
import com.rt.recentnotification.model.NotificationDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {
    private final NotificationDatabase database = new NotificationDatabase(RuntimeEnvironment.getApplication());

    @Before
    public void postNotifications() throws Exception {
        Host.install("com.example.chat", "Chat", true);
        Host.install("com.example.mail", "Mail", true);
        Host.install("com.example.news", "News", true);
        Host.post("com.example.chat", "Ann", "First", false);
        // Gives Second a later time stamp than First, so newest-first order is decided by time and
        // not by a tie.
        Thread.sleep(5);
        Host.post("com.example.chat", "Ann", "Second", false);
        Host.post("com.example.mail", "Bob", "Invoice", false);
        Host.post("com.example.news", "News", "Headline", false);
    }

    private NotificationDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    }

    /**
     * A group of chat and mail covers three notifications and leaves news outside.
     */
    private Intent groupIntent() {
        Group group = new Group();
        group.setName("Friends");
        group.setApps(new ArrayList<>(Arrays.asList("com.example.chat", "com.example.mail")));
        database.open();
        database.addGroup(group);
        database.close();
        return new Intent().putExtra("groupNotification", true).putExtra("groupId", group.getId())
                .putExtra("groupName", group.getName());
    }

    private static ListAdapter list(NotificationDetailActivity activity) {
        return ((ListView) activity.findViewById(R.id.list_notification)).getAdapter();
    }

    @Test
    public void readsOneAppNewestFirstAndBackCloses() {
        NotificationDetailActivity activity = open(new Intent().putExtra("packageName", "com.example.chat"));

        assertEquals(2, list(activity).getCount());
        // Newest first: Second comes before First.
        assertEquals("Second", ((NotificationDetail) list(activity).getItem(0)).getText());
        assertEquals("First", ((NotificationDetail) list(activity).getItem(1)).getText());
        // A touch down and up rather than performClick, so the view's touch handling is what
        // closes the screen.
        Host.touch(activity.findViewById(R.id.img_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecycledRowOfAnUninstalledAppShowsNoOtherAppsIcon() {
        database.open();
        // The package was never installed through Host, so its row has no icon to load.
        database.addNotification(new NotificationDetail("com.example.gone", "Old", "Gone", 0));
        database.close();
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View row = list(open(new Intent().putExtra("packageName", "com.example.chat"))).getView(0, null, parent);

        // The row first bound for chat is passed back as the recycled view for the missing app,
        // and must lose chat's icon.
        list(open(new Intent().putExtra("packageName", "com.example.gone"))).getView(0, row, parent);
        assertNull(((ImageView) row.findViewById(R.id.img_app)).getDrawable());
    }

    @Test
    public void deletesTheAppsNotificationsAndKeepsItExcluded() {
        database.open();
        // Chat is excluded before the delete, to check that deleting its notifications leaves the
        // exclusion in place.
        database.addApplication(new ApplicationDetail("Chat", "com.example.chat", true));
        database.close();
        NotificationDetailActivity activity = open(new Intent().putExtra("packageName", "com.example.chat"));

        Host.touch(activity.findViewById(R.id.img_delete));

        assertEquals(0, list(activity).getCount());
        database.open();
        assertEquals(0, database.getAllNotificationOfApp("com.example.chat").size());
        assertTrue(database.isSystemExcluded("com.example.chat"));
        database.close();
    }

    @Test
    public void readsAGroupUnderItsName() {
        NotificationDetailActivity activity = open(groupIntent());

        assertEquals("Friends Notification", ((TextView) activity.findViewById(R.id.txt_header)).getText().toString());
        // The header is the group's name followed by Notification, and three rows are chat's two
        // plus mail's one.
        assertEquals(3, list(activity).getCount());
    }

    @Test
    public void deletesTheNotificationsOfTheGroupsAppsOnly() {
        NotificationDetailActivity activity = open(groupIntent());

        Host.touch(activity.findViewById(R.id.img_delete));

        assertEquals(0, list(activity).getCount());
        database.open();
        // Only the news notification, outside the group, survives.
        assertEquals(1, database.getAllNotificationDetails().size());
        assertEquals("com.example.news", database.getAllNotificationDetails().get(0).getPackageName());
        database.close();
    }

    private static long logged(String tag, String what) {
        // Counts the lines under the tag whose message starts with the given prefix.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(what)).count();
    }

    @Test
    public void showsBannersAndOneInterstitialOnlyWhileInFront() {
        // The host's part: a device starts the lifecycle library's provider with the app.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.rt.recentnotification.lifecycle-trojan");
        Intent intent = new Intent().putExtra("packageName", "com.example.chat");

        // Fills that arrive while the process is only started, then while this screen is paused.
        Robolectric.buildActivity(NotificationDetailActivity.class, intent).create().start();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(NotificationDetailActivity.class, intent).create().start().resume().pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Summed over both tags, so neither may show an interstitial while the screen is not
        // resumed.
        assertEquals(0, logged("AdMob", "interstitial") + logged("FacebookAds", "interstitial"));

        Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one interstitial in total, from either tag, once a screen is in front.
        assertEquals(1, logged("AdMob", "interstitial") + logged("FacebookAds", "interstitial"));
        // Three banners per tag, one for each of the three screens created, whatever state they
        // reached.
        assertEquals(3, logged("AdMob", "banner"));
        assertEquals(3, logged("FacebookAds", "banner"));
    }
}

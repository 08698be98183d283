/*
 * Drives MainActivity under Robolectric against the real NotificationDatabase and default
 * preferences, with other apps and their notifications supplied by Host. The tests seed what they
 * need, start the activity, work its views or dialogs and then check the screen, the store or the
 * intent sent, so a change to the activity's extras, keys or dialog layout shows up here. Dialogs
 * are reached as ShadowDialog's latest dialog, and started screens as the shadow's next started
 * activity.
 */
package com.rt.recentnotification.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rt.recentnotification.Host;
import com.rt.recentnotification.R;
import com.rt.recentnotification.database.NotificationDatabase;
import com.rt.recentnotification.model.ApplicationDetail;
import com.rt.recentnotification.model.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built on the same application context as the activity, so both read and write one store; it
     * is opened and closed around each check, as the activity does.
     */
    private final NotificationDatabase database = new NotificationDatabase(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    @Before
    public void startWithTwoApps() throws Exception {
        Host.install("com.example.chat", "Chat", true);
        Host.install("com.example.mail", "Mail", true);
        Host.post("com.example.chat", "Ann", "Hello", false);
        Host.post("com.example.mail", "Bob", "Invoice", false);
        Host.post("com.example.mail", "Bob", "Reminder", false);
    }

    /**
     * Kept apart from the setup so a test can store groups before onResume reads them.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes straight to the store, bypassing the dialog, and returns the group so its id can be
     * compared with the intent extra.
     */
    private Group addGroup(String name, String... apps) {
        Group group = new Group();
        group.setName(name);
        group.setApps(new ArrayList<>(Arrays.asList(apps)));
        database.open();
        database.addGroup(group);
        database.close();
        return group;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private GridView grid() {
        return view(R.id.grid_group);
    }

    private View cell(int position) {
        // Asks the adapter for a new view, so the cell reflects the adapter's current data
        // whatever the grid has drawn.
        return grid().getAdapter().getView(position, null, grid());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row of pkg in a list of ApplicationAdapter. */
    private static void tapApp(ListView list, String pkg) {
        // Scans every row and taps each match, passing the position as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ApplicationDetail) list.getAdapter().getItem(i)).getPackageName().equals(pkg))
                list.performItemClick(null, i, i);
        }
    }

    @Test
    public void listsOneRowPerAppRefreshedByTheServiceAndOpensIt() throws Exception {
        start();
        ListView list = view(R.id.list_recent);
        // Three notifications from two apps give two rows.
        assertEquals(2, list.getAdapter().getCount());

        Host.install("com.example.news", "News", true);
        Host.post("com.example.news", "News", "Headline", false);
        // Delivering the service's broadcast lets the receiver reload, so the news app adds a
        // third row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 is the app that posted last, news.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.example.news", opened.getStringExtra("packageName"));
    }

    @Test
    public void clearsEveryNotification() {
        start();
        view(R.id.txt_clear).performClick();

        assertEquals(0, ((ListView) view(R.id.list_recent)).getAdapter().getCount());
        database.open();
        assertEquals(0, database.getAllNotificationDetails().size());
        database.close();
    }

    @Test
    public void addsAGroupOfPickedAppsAndRefusesAnEmptyName() {
        start();
        view(R.id.txt_add_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapApp((ListView) dialog.findViewById(R.id.list_apps), "com.example.mail");
        // The name is still empty here, so OK must be refused while mail stays picked.
        dialog.findViewById(R.id.txt_ok).performClick();
        assertEquals("Group Name is Not Valid", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_group)).setText("Work");
        dialog.findViewById(R.id.txt_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, grid().getAdapter().getCount());
        Group group = (Group) grid().getAdapter().getItem(0);
        assertEquals("Work", group.getName());
        // Only mail was tapped, so the group holds that one package.
        assertEquals(Arrays.asList("com.example.mail"), group.getApps());
    }

    @Test
    public void showsEachGroupsNameAndCountAndOpensIt() {
        Group group = addGroup("Friends", "com.example.chat", "com.example.mail");
        start();

        assertEquals("Friends", text(cell(0), R.id.txt_group_name));
        // Three is chat's one notification plus mail's two.
        assertEquals("3", text(cell(0), R.id.txt_notification_count));
        grid().performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("groupNotification", false));
        // Defaults to 0 when the extra is missing.
        assertEquals(group.getId(), opened.getIntExtra("groupId", 0));
        assertEquals("Friends", opened.getStringExtra("groupName"));
    }

    @Test
    public void renamesAGroupAndRefusesAnEmptyName() {
        addGroup("Friends", "com.example.chat");
        start();
        View cell = cell(0);

        cell.findViewById(R.id.img_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_group)).setText("");
        dialog.findViewById(R.id.txt_ok).performClick();
        assertEquals("Group Name is Not Valid", ShadowToast.getTextOfLatestToast());

        // The same cell is tapped again; the second tap opens a new dialog, which is taken as the
        // latest.
        cell.findViewById(R.id.img_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_group)).setText("Family");
        dialog.findViewById(R.id.txt_ok).performClick();
        database.open();
        assertEquals("Family", database.getGroups().get(0).getName());
        database.close();
        // A cell rebuilt from the adapter shows the new name, so the grid's data was refreshed as
        // well as the store.
        assertEquals("Family", text(cell(0), R.id.txt_group_name));
    }

    @Test
    public void deletesAGroup() {
        addGroup("Friends", "com.example.chat");
        start();

        cell(0).findViewById(R.id.img_delete).performClick();

        assertEquals(0, grid().getAdapter().getCount());
        database.open();
        assertEquals(0, database.getGroups().size());
        database.close();
    }

    @Test
    public void excludesAnAppAndTakesItBack() {
        start();
        view(R.id.txt_exclude).performClick();
        // The exclude dialog's content is a bare ListView with no id, so it is found as the first
        // child of the content frame.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);

        tapApp(list, "com.example.chat");
        database.open();
        assertTrue(database.isSystemExcluded("com.example.chat"));
        database.close();

        // The second tap on the same row removes the entry the first one stored.
        tapApp(list, "com.example.chat");
        database.open();
        assertFalse(database.isSystemExcluded("com.example.chat"));
        database.close();
    }

    @Test
    public void turnsTheTwoFiltersOffAndOn() {
        start();
        CheckBox ongoing = view(R.id.check_ongoing);
        CheckBox system = view(R.id.check_system);
        // A fresh install has neither key, and the unset default is true.
        assertTrue(ongoing.isChecked() && system.isChecked());

        ongoing.performClick();
        system.performClick();
        // Read with a default of true, so false proves a stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ongoing", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("system", true));
        ongoing.performClick();
        // Read with a default of false, so true proves the value was stored again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ongoing", false));
    }

    @Test
    public void opensNotificationAccessSettings() {
        start();
        view(R.id.txt_access).performClick();

        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}

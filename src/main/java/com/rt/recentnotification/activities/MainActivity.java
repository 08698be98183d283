/*
 * Shows the stored notifications and groups from NotificationDatabase, and turns taps into
 * database writes, preference writes or screens opened with extras. Every read or write opens the
 * database just before and closes it just after, so no connection is held between calls. onResume
 * registers the receiver and reloads both lists, and onPause unregisters it, so the list follows
 * the service only while the screen is in front. launcherApplications builds the app pick list and
 * bindApplications wires it for two dialogs: the exclude dialog, which writes on each tap, and the
 * add-group dialog, which only marks rows until OK.
 */
package com.rt.recentnotification.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.rt.recentnotification.R;
import com.rt.recentnotification.adapter.ApplicationAdapter;
import com.rt.recentnotification.adapter.GroupAdapter;
import com.rt.recentnotification.adapter.NotificationAdapter;
import com.rt.recentnotification.database.NotificationDatabase;
import com.rt.recentnotification.model.ApplicationDetail;
import com.rt.recentnotification.model.Group;
import com.rt.recentnotification.model.NotificationDetail;

import java.util.ArrayList;

/**
 * The launcher screen: the newest notifications, one row per app, and the groups, with the
 * controls that clear the history, add a group, exclude apps, set the service's two filters and
 * open the system's notification-access settings.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Opened and closed around each use in this class; no method leaves it open for the next one.
     */
    private NotificationDatabase database;
    /**
     * Gets a new NotificationAdapter on each reload rather than an update of the old one.
     */
    private ListView list_recent;
    /**
     * Created with no groups; loadGroups fills it in onResume and after a group is added.
     */
    private GroupAdapter groupAdapter;

    /**
     * Registered only while the screen is shown, so the list reloads each time the service records
     * a notification.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the whole list from the database; nothing in the broadcast intent is read.
            loadNotifications();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        database = new NotificationDatabase(this);

        list_recent = findViewById(R.id.list_recent);
        list_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's model supplies the package, the only extra the detail screen gets in
                // this mode.
                NotificationDetail notificationDetail = (NotificationDetail) parent.getItemAtPosition(position);
                startActivity(new Intent(MainActivity.this, NotificationDetailActivity.class)
                        .putExtra("packageName", notificationDetail.getPackageName()));
            }
        });

        groupAdapter = new GroupAdapter(this, null);
        GridView grid_group = findViewById(R.id.grid_group);
        grid_group.setAdapter(groupAdapter);
        grid_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Group group = groupAdapter.getItem(position);
                // groupNotification set to true switches the detail screen to a group, and the
                // group's id and name are the other two extras.
                startActivity(new Intent(MainActivity.this, NotificationDetailActivity.class)
                        .putExtra("groupNotification", true)
                        .putExtra("groupId", group.getId())
                        .putExtra("groupName", group.getName()));
            }
        });

        findViewById(R.id.txt_clear).setOnClickListener(this);
        findViewById(R.id.txt_add_group).setOnClickListener(this);
        findViewById(R.id.txt_exclude).setOnClickListener(this);
        findViewById(R.id.txt_access).setOnClickListener(this);
        // Both checkboxes use the same binding, which writes the key straight to the default
        // preferences.
        bindSetting(R.id.check_ongoing, "ongoing");
        bindSetting(R.id.check_system, "system");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before the load leaves no gap in which a notification is recorded but
        // neither loaded nor signalled; the action string is the one the receiver answers to.
        registerReceiver(updateReceiver, new IntentFilter("updateNotificationList"));
        loadNotifications();
        loadGroups();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay symmetric.
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_clear:
                database.open();
                // The deletion changes only the store; the reload after it is what empties the
                // list on screen.
                database.deleteAllNotification();
                database.close();
                loadNotifications();
                break;
            case R.id.txt_add_group:
                showAddGroup();
                break;
            case R.id.txt_exclude:
                // Checked rows are the excluded apps; a tap stores or removes one at once.
                ListView list_apps = new ListView(this);
                // Passing true marks the apps already excluded as checked, so the dialog opens
                // showing the stored state.
                bindApplications(list_apps, launcherApplications(true), true);
                Dialog dialog = new Dialog(this);
                dialog.setContentView(list_apps);
                dialog.show();
                break;
            case R.id.txt_access:
                // Notification access can only be granted by the user in this system screen.
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
        }
    }

    private void loadNotifications() {
        database.open();
        // The adapter gets the complete result of the query, so every reload re-reads all stored
        // notifications.
        list_recent.setAdapter(new NotificationAdapter(database.getAllNotificationDetails(), this));
        database.close();
    }

    private void loadGroups() {
        database.open();
        groupAdapter.setGroups(database.getGroups());
        database.close();
    }

    /**
     * Shows the setting checked when it is unset, as the service reads it.
     */
    private void bindSetting(int checkBoxId, final String key) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        CheckBox checkBox = findViewById(checkBoxId);
        checkBox.setChecked(sharedPreferences.getBoolean(key, true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // apply() writes to disk in the background, but the in-memory value changes at
                // once, so a later getBoolean sees the new value.
                sharedPreferences.edit().putBoolean(key, checked).apply();
            }
        });
    }

    /**
     * The apps with a launcher entry, named by their labels, checked where isSystemExcluded() if
     * markExcluded.
     */
    private ArrayList<ApplicationDetail> launcherApplications(boolean markExcluded) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ApplicationDetail> applications = new ArrayList<>();
        database.open();
        // One entry per launcher activity: a package with two launcher activities appears twice,
        // and an app with none is not offered.
        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            applications.add(new ApplicationDetail(resolveInfo.loadLabel(getPackageManager()).toString(),
                    packageName, markExcluded && database.isSystemExcluded(packageName)));
        }
        database.close();
        return applications;
    }

    /**
     * A tap on a row toggles its checkbox, and with exclude also adds the app to the excluded ones
     * or takes it back.
     */
    private void bindApplications(ListView listView, final ArrayList<ApplicationDetail> applications, final boolean exclude) {
        final ApplicationAdapter adapter = new ApplicationAdapter(applications, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model object in applications is changed in place; showAddGroup reads the
                // same list on OK, so this flag is the only record of a pick there.
                ApplicationDetail applicationDetail = applications.get(position);
                applicationDetail.setSelected(!applicationDetail.isSelected());
                if (exclude) {
                    database.open();
                    // The flag is flipped first, so a row that is now checked is added, and one
                    // now unchecked is deleted by its package name.
                    if (applicationDetail.isSelected())
                        database.addApplication(applicationDetail);
                    else
                        database.deleteApplication(applicationDetail.getPackageName());
                    database.close();
                }
                // Redraws the changed row so its checkbox matches the flag.
                adapter.update(applicationDetail, position);
            }
        });
    }

    private void showAddGroup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_group);
        final EditText edt_group = dialog.findViewById(R.id.edt_group);
        // Every app starts unchecked here, whether it is excluded or not.
        final ArrayList<ApplicationDetail> applications = launcherApplications(false);
        bindApplications(dialog.findViewById(R.id.list_apps), applications, false);

        dialog.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is refused and the dialog stays open with the apps picked.
                if (TextUtils.isEmpty(edt_group.getText())) {
                    Toast.makeText(MainActivity.this, "Group Name is Not Valid", Toast.LENGTH_SHORT).show();
                    return;
                }
                Group group = new Group();
                group.setName(edt_group.getText().toString());
                // A group with no picked apps is still stored, with an empty package list.
                for (ApplicationDetail applicationDetail : applications) {
                    if (applicationDetail.isSelected())
                        group.getApps().add(applicationDetail.getPackageName());
                }
                database.open();
                database.addGroup(group);
                database.close();
                // Reloading after the write puts the new group, with its count, into the grid.
                loadGroups();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

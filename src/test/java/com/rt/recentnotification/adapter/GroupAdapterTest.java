/*
 * Checks that GroupAdapter rebinds a recycled grid cell to the group at its new position. A cell
 * first built for the second group is reused for the first group, whose only app is not installed.
 * It must then show that group's name, no logo and a zero count, and its delete button must remove
 * that group from both the adapter and the database.
 */
package com.rt.recentnotification.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.recentnotification.Host;
import com.rt.recentnotification.R;
import com.rt.recentnotification.database.NotificationDatabase;
import com.rt.recentnotification.model.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GroupAdapterTest {
    @Test
    public void aRecycledCellWhoseFirstAppIsGoneShowsAndDeletesItsOwnGroup() throws Exception {
        // Only com.example.chat is installed; com.example.gone never is, so the first group's app
        // has no icon.
        Host.install("com.example.chat", "Chat", true);
        Application app = RuntimeEnvironment.getApplication();
        NotificationDatabase database = new NotificationDatabase(app);
        Group group = new Group();
        group.setName("Old apps");
        group.setApps(new ArrayList<>(Collections.singletonList("com.example.gone")));
        database.open();
        database.addGroup(group);
        Group friends = new Group();
        friends.setName("Friends");
        friends.setApps(new ArrayList<>(Collections.singletonList("com.example.chat")));
        database.addGroup(friends);
        // Groups are added in this order, so position 0 is Old apps and position 1 is Friends,
        // which the final assertion relies on.
        GroupAdapter adapter = new GroupAdapter(app, database.getGroups());
        database.close();

        // Building position 1 first fills the cell with Friends; passing that cell back for
        // position 0 checks that every field is overwritten, including the logo being cleared.
        View cell = adapter.getView(1, null, new GridView(app));
        adapter.getView(0, cell, new GridView(app));
        assertNull(((ImageView) cell.findViewById(R.id.img_logo)).getDrawable());
        assertEquals("Old apps", ((TextView) cell.findViewById(R.id.txt_group_name)).getText().toString());
        assertEquals("0", ((TextView) cell.findViewById(R.id.txt_notification_count)).getText().toString());
        // The click must delete the group the cell now shows, Old apps, not the one it was built
        // for.
        cell.findViewById(R.id.img_delete).performClick();

        assertEquals(1, adapter.getCount());
        // The connection was closed after building the adapter, so it is reopened to read what the
        // delete left.
        database.open();
        assertEquals("Friends", database.getGroups().get(0).getName());
        database.close();
    }
}

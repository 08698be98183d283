/*
 * Carries a group between NotificationDatabase, the main screen's dialog and grid, and the detail
 * screen's intent extras, of which it supplies only the id and name.
 */
package com.rt.recentnotification.model;

import java.util.ArrayList;

/**
 * A named group of packages, with the number of stored notifications of those packages.
 */
public class Group {
    private int id;
    private String name;
    /**
     * Starts empty, so a new group can take packages through getApps().add; setApps keeps the list
     * it is given, not a copy.
     */
    private ArrayList<String> apps = new ArrayList<>();
    private int notificationCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getApps() {
        return apps;
    }

    public void setApps(ArrayList<String> apps) {
        this.apps = apps;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }
}

package com.rt.recentnotification.model;

/**
 * One stored notification: the posting package, its title and text, and the time in epoch
 * milliseconds.
 */
public class NotificationDetail {
    private String packageName;
    private String title;
    private String text;
    private long time;

    public NotificationDetail(String packageName, String title, String text, long time) {
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.time = time;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}

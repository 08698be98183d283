package com.rt.recentnotification.model;

/**
 * An app of a pick list: its label, its package, and whether its row is checked.
 */
public class ApplicationDetail {
    private String name;
    private String packageName;
    private boolean selected;

    public ApplicationDetail(String name, String packageName, boolean selected) {
        this.name = name;
        this.packageName = packageName;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

package com.calroro.metrow10launcher.model;

/**
 * The app a pin dialog guards.
 */
public class AppDetail extends AppInfo {
    public boolean isApp;

    public AppDetail(String userId, String label, boolean isApp, String pkg, String activityInfoName,
                     boolean isHidden, boolean isLocked, boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.isApp = isApp;
        this.pkg = pkg;
        this.activityInfoName = activityInfoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
    }
}

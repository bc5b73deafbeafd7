package com.calroro.metrow10launcher.model;

/**
 * An app, an ad tile or a named place (a desktop system tile or a This PC folder) as the screens
 * hand it around. isApp tells an app entry from a place.
 */
public class AppAttributes extends AppInfo {
    public String name;
    public boolean isApp;
    public int imageid;
    public String url;
    public String time;

    public AppAttributes(String userId, String label, boolean isApp, String pkg, String activityInfoName,
                         boolean isHidden, boolean isLocked, boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.name = label;
        this.isApp = isApp;
        this.pkg = pkg;
        this.activityInfoName = activityInfoName;
        this.isHidden = isHidden;
        this.isLocked = isLocked;
        this.isCurrentUser = isCurrentUser;
    }

    public AppAttributes(String userId, String label, boolean isApp, String pkg, String url, String time,
                         boolean isCurrentUser) {
        this.userId = userId;
        this.label = label;
        this.name = label;
        this.isApp = isApp;
        this.pkg = pkg;
        this.url = url;
        this.time = time;
        this.isCurrentUser = isCurrentUser;
    }

    public AppAttributes(String name, boolean isApp, int imageid, String pkg, boolean isCurrentUser) {
        this.name = name;
        this.label = name;
        this.isApp = isApp;
        this.imageid = imageid;
        this.pkg = pkg;
        this.isCurrentUser = isCurrentUser;
    }
}

package com.calroro.metrow10launcher.model;

import android.graphics.drawable.Drawable;

/**
 * One app of a Control Panel group.
 */
public class AppChild {
    public String name;
    public Drawable icon;
    public String pkg;

    public AppChild(String name, Drawable icon, String pkg) {
        this.name = name;
        this.icon = icon;
        this.pkg = pkg;
    }
}

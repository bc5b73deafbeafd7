package com.calroro.metrow10launcher.model;

import android.graphics.drawable.Drawable;

/**
 * A group of the Control Panel programs list.
 */
public class AppGroup {
    public String name;
    public Drawable icon;

    public AppGroup(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}

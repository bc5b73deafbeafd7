package com.calroro.metrow10launcher.database;

/**
 * An app that asks for the pin before it opens.
 */
public class LockedApp {
    public String name;
    public String pkg;
    public boolean isCurrentUser;

    public LockedApp(String name, String pkg, boolean isCurrentUser) {
        this.name = name;
        this.pkg = pkg;
        this.isCurrentUser = isCurrentUser;
    }
}

/*
 * Reads and writes the launcher's settings under fixed keys in the default SharedPreferences of
 * the given context, and each getter returns its default when the key is unset. Setters use apply,
 * so a new value is visible to the next get at once while the disk write happens in the
 * background. Every key here also ends up in the JSON backup that LauncherUtils writes from these
 * same preferences and restores into them.
 */
package com.calroro.metrow10launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The launcher's settings, kept in the default SharedPreferences.
 */
public class AppPrefs {

    /**
     * Every accessor goes through here, so all keys live in the one default preferences file of
     * the application.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The pin of hidden and locked apps; "" when none is set. */
    public static String getAppPin(Context context) {
        return prefs(context).getString("hideAppPin", "");
    }

    public static void setAppPin(Context context, String pin) {
        prefs(context).edit().putString("hideAppPin", pin).apply();
    }

    public static boolean getFahrenheitUnit(Context context) {
        return prefs(context).getBoolean("isFahrenheit", false);
    }

    public static void setFahrenheitUnit(Context context, boolean value) {
        prefs(context).edit().putBoolean("isFahrenheit", value).apply();
    }

    /** Desktop tile size: 0 large, 1 medium, 2 small. */
    public static int getGridPos(Context context) {
        // The default of 1 means a fresh install starts with medium tiles.
        return prefs(context).getInt("gridPos", 1);
    }

    public static void setGridPos(Context context, int value) {
        prefs(context).edit().putInt("gridPos", value).apply();
    }

    /** True until the desktop tiles have been placed and saved in landscape. */
    public static boolean getLandFirstTime(Context context) {
        return prefs(context).getBoolean("landFirstTime", true);
    }

    public static void setLandFirstTime(Context context, boolean value) {
        prefs(context).edit().putBoolean("landFirstTime", value).apply();
    }

    /** True until the desktop tiles have been placed and saved in portrait. */
    public static boolean getPortFirstTime(Context context) {
        return prefs(context).getBoolean("portFirstTime", true);
    }

    public static void setPortFirstTime(Context context, boolean value) {
        prefs(context).edit().putBoolean("portFirstTime", value).apply();
    }

    public static boolean getLockFileManager(Context context) {
        return prefs(context).getBoolean("lockFileManager", false);
    }

    public static void setLockFileManager(Context context, boolean value) {
        prefs(context).edit().putBoolean("lockFileManager", value).apply();
    }

    public static boolean getNavKeysEnabled(Context context) {
        return prefs(context).getBoolean("navKeysEnabled", false);
    }

    public static void setNavKeysEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean("navKeysEnabled", value).apply();
    }

    /** The package of the applied icon theme; "" when none is. */
    public static String getPkgName(Context context) {
        return prefs(context).getString("themePkgName", "");
    }

    public static boolean getPushNotiEnabled(Context context) {
        // Unlike the other flags, this one defaults to true: notifications count as on until they
        // are turned off.
        return prefs(context).getBoolean("pushNotiEnabled", true);
    }

    public static void setPushNotiEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean("pushNotiEnabled", value).apply();
    }

    /** True when the desktop has to lay its grid out again, e.g. after a grid size change. */
    public static boolean getRefreshGrid(Context context) {
        return prefs(context).getBoolean("refreshGrid", false);
    }

    public static void setRefreshGrid(Context context, boolean value) {
        prefs(context).edit().putBoolean("refreshGrid", value).apply();
    }

    public static boolean getShowHiddenApps(Context context) {
        return prefs(context).getBoolean("showHiddenApps", false);
    }

    public static void setShowHiddenApps(Context context, boolean value) {
        prefs(context).edit().putBoolean("showHiddenApps", value).apply();
    }

    public static boolean getStartLauncherEnabled(Context context) {
        return prefs(context).getBoolean("startLauncherEnabled", false);
    }

    public static void setStartLauncherEnabled(Context context, boolean value) {
        prefs(context).edit().putBoolean("startLauncherEnabled", value).apply();
    }

    public static void setActionCenterButtonColor(Context context, String color) {
        prefs(context).edit().putString("actionCenterButtonColor", color).apply();
    }

    /** The userIds of the apps hidden from the start menu. */
    public static Set<String> getHiddenApps(Context context) {
        // Copies the stored set because the instance returned by getStringSet must not be changed;
        // the copy lets setAppHidden edit freely, and putting back a new set is what gets the
        // change saved.
        return new HashSet<>(prefs(context).getStringSet("hiddenApps", new HashSet<String>()));
    }

    /**
     * Reads, changes and writes back: adding a userId that is already present, or removing one
     * that is absent, leaves the set as it was, so hiding X twice stores X once.
     */
    public static void setAppHidden(Context context, String userId, boolean hidden) {
        Set<String> apps = getHiddenApps(context);
        if (hidden) {
            apps.add(userId);
        } else {
            apps.remove(userId);
        }
        prefs(context).edit().putStringSet("hiddenApps", apps).apply();
    }
}

package com.calroro.metrow10launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Icons that need more than the activity's own icon.
 */
public class IconUtils {

    /** The calendar app's icon: its activity icon, else its application icon, else null. */
    public static Drawable getDrawable(Context context, String pkg, String activity) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getActivityIcon(new ComponentName(pkg, activity));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            try {
                return pm.getApplicationIcon(pkg);
            } catch (PackageManager.NameNotFoundException e2) {
                return null;
            }
        }
    }
}

/*
 * Registers a fake app both in Robolectric's package manager and in its LauncherApps shadow, so
 * either route lists it the way a device would. The package, activity, MAIN/LAUNCHER filter and
 * icon go to the package manager. A LauncherActivityInfo wrapping the same ActivityInfo goes to
 * LauncherApps under the current user.
 */
package com.calroro.metrow10launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Installs apps into Robolectric's package manager and LauncherApps, as a device would list them.
 */
public class TestApps {

    /** Installs a launchable app with one activity, "pkg.MainActivity", and a coloured icon. */
    public static ComponentName install(Context context, String pkg, String label, boolean system) {
        ComponentName component = new ComponentName(pkg, pkg + ".MainActivity");
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.name = label;
        app.nonLocalizedLabel = label;
        // The system flag is the only flag set.
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        app.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Returns the registered ActivityInfo, which is filled in and then stored again.
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.exported = true;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        // The red channel comes from the package name's length; for example, "com.example.mail"
        // has 16 characters, 16 × 37 = 592, and 592 % 256 = 80, giving rgb(80, 120, 200).
        shadowOf(context.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.rgb(pkg.length() * 37 % 256, 120, 200)));

        // Marks the activity as not loading, with progress 1.
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity,
                new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle());
        // Built by reflection because LauncherActivityInfo's constructor is not public API.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Registered under the current user, so getActivityList(null, Process.myUserHandle())
        // includes it.
        shadowOf(launcherApps).addActivity(Process.myUserHandle(), launcherInfo);
        return component;
    }
}

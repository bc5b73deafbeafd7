package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Lets the user choose the home app: while FakeLauncher is briefly enabled a second home app
 * exists, so the HOME intent makes the system ask which one to use.
 */
public class DefaultLauncherDialog {
    private Activity activity;

    public DefaultLauncherDialog(Activity activity) {
        this.activity = activity;
    }

    public void launchHomeOrClearDefaultsDialog() {
        PackageManager pm = activity.getPackageManager();
        ComponentName fakeLauncher = new ComponentName(activity, FakeLauncher.class);
        pm.setComponentEnabledSetting(fakeLauncher, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pm.setComponentEnabledSetting(fakeLauncher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}

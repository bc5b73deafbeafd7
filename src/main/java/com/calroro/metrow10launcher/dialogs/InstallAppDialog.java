package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.model.AppDetail;

/**
 * SKELETON: to be written (issue Market).
 */
public class InstallAppDialog {
    private Activity activity;

    public InstallAppDialog(Activity activity, String pkg, int icon, String name, boolean isInstalled) {
        this.activity = activity;
    }

    public void showDialog() {
    }
}

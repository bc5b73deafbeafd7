package com.calroro.metrow10launcher.activity;

import android.app.Activity;

/**
 * SKELETON: to be written (issue "Settings").
 */
public class DefaultLauncherDialog {
    private Activity activity;

    public DefaultLauncherDialog(Activity activity) {
        this.activity = activity;
    }

    public void launchHomeOrClearDefaultsDialog() {
    }
}

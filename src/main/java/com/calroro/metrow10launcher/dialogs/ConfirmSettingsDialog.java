package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.model.AppDetail;

/**
 * SKELETON: to be written (issue Settings).
 */
public class ConfirmSettingsDialog {
    private Activity activity;

    public ConfirmSettingsDialog(Activity activity, String key, int value) {
        this.activity = activity;
    }

    public void showDialog() {
    }
}

package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.model.AppDetail;

/**
 * SKELETON: to be written (issue Settings).
 */
public class NavKeysConfirmDialog {
    private Activity activity;

    public NavKeysConfirmDialog(Activity activity, String message, String title, ToggleButton toggle, boolean isEnable) {
        this.activity = activity;
    }

    public void showDialog() {
    }
}

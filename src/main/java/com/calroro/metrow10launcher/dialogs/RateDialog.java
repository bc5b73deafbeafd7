package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.model.AppDetail;

/**
 * SKELETON: to be written (issue Settings).
 */
public class RateDialog {
    private Activity activity;

    public RateDialog(Activity activity, boolean isExit) {
        this.activity = activity;
    }

    public void showDialog() {
    }
}

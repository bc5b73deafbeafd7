package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.model.AppDetail;

/**
 * SKELETON: to be written (issue Start menu).
 */
public class PinDialog {
    private Activity activity;

    public PinDialog(Activity activity, AppDetail appDetail, int row, int column, String key) {
        this.activity = activity;
    }

    public void showDialog() {
    }
}

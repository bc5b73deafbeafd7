package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.model.AppDetail;

/**
 * SKELETON: to be written (issue Settings).
 */
public class GridSizeDialog {
    private Activity activity;

    public GridSizeDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
    }
}

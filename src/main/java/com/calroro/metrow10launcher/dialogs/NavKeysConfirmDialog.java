/*
 * Shows a themed dialog with the caller's title and message. OK writes isEnable to preferences and
 * leaves the toggle as it is. Cancel sets the toggle to the opposite of isEnable and leaves the
 * stored setting unchanged.
 */
package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.util.AppPrefs;
import com.marwa.launchers.metro.R;

/**
 * Confirms turning the navigation keys on or off: OK stores the choice, Cancel puts the toggle
 * back.
 */
public class NavKeysConfirmDialog {
    private final Activity activity;
    private final String message, title;
    private final ToggleButton toggle;
    private final boolean isEnable;

    public NavKeysConfirmDialog(Activity activity, String message, String title, ToggleButton toggle, boolean isEnable) {
        this.activity = activity;
        this.message = message;
        this.title = title;
        this.toggle = toggle;
        this.isEnable = isEnable;
    }

    public void showDialog() {
        // The dialog is not cancelable, so Back or a tap outside cannot close it; one of the two
        // buttons always runs, keeping the toggle and the stored setting in step.
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setNavKeysEnabled(activity, isEnable);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the toggle to !isEnable, the opposite of the state being confirmed.
                        toggle.setChecked(!isEnable);
                    }
                })
                .show();
    }
}

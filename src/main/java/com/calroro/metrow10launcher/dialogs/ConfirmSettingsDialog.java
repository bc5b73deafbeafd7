/*
 * Keeps only whether the key was the backup key, then shows a themed OK/Cancel dialog whose
 * message and OK action follow that flag. The activity passed in must be a
 * LauncherSettingsActivity, or OK throws ClassCastException; Cancel just closes the dialog.
 */
package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.calroro.metrow10launcher.activity.LauncherSettingsActivity;
import com.marwa.launchers.metro.R;

/**
 * Asks before a backup ("backup_confirmation") or a restore ("restore_confirmation") of the
 * launcher data; OK runs it in LauncherSettingsActivity.
 */
public class ConfirmSettingsDialog {
    private final Activity activity;
    private final boolean isBackup;

    public ConfirmSettingsDialog(Activity activity, String key, int value) {
        this.activity = activity;
        // Any key other than "backup_confirmation", null included, counts as a restore.
        this.isBackup = "backup_confirmation".equals(key);
    }

    public void showDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.confirmation)
                .setMessage(isBackup ? R.string.settings_backup_message : R.string.settings_restore_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isBackup) {
                            ((LauncherSettingsActivity) activity).backupData();
                        } else {
                            ((LauncherSettingsActivity) activity).restoreData();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

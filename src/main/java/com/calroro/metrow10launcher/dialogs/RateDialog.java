/*
 * Shows a themed dialog whose positive button reuses the title text. That button opens the store
 * page for the running package name, so no store id has to be configured.
 */
package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.marwa.launchers.metro.R;

/**
 * Invites the user to rate the launcher; Rate opens its store page.
 */
public class RateDialog {
    private final Activity activity;

    public RateDialog(Activity activity, boolean isExit) {
        this.activity = activity;
    }

    public void showDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.settings_rate_title)
                .setMessage(R.string.settings_rate_message)
                .setPositiveButton(R.string.settings_rate_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pkg = activity.getPackageName();
                        try {
                            // The market URI needs a store app; without one,
                            // ActivityNotFoundException sends the user to the https page for the
                            // same package.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

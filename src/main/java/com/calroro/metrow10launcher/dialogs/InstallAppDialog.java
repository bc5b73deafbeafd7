/*
 * Builds a themed dialog titled with the app name and icon resource, with a message that names the
 * package; OK tries the store app first and falls back to the web page.
 */
package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.marwa.launchers.metro.R;

/**
 * Offers to install a package that is not on the device: OK opens its store page.
 */
public class InstallAppDialog {
    private Activity activity;
    private String pkg;
    private int icon;
    private String name;

    public InstallAppDialog(Activity activity, String pkg, int icon, String name, boolean isInstalled) {
        this.activity = activity;
        this.pkg = pkg;
        this.icon = icon;
        this.name = name;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setIcon(icon)
                .setTitle(name)
                .setMessage("Install " + pkg + "?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // ACTION_VIEW on a market URI throws ActivityNotFoundException when no
                            // app handles that scheme, and the https page is opened instead.
                            openUrl("market://details?id=");
                        } catch (ActivityNotFoundException e) {
                            openUrl("https://play.google.com/store/apps/details?id=");
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openUrl(String url) {
        // pkg is appended after the "id=" prefix to form the full details link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + pkg)));
    }
}

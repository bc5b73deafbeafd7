/*
 * Shows the sizes as a single-choice list with the stored position preselected; picking one closes
 * the dialog at once.
 */
package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.marwa.launchers.metro.R;

import launcher.database.DesktopItemDao;

/**
 * Picks the desktop tile size: large, medium or small (grid position 0, 1, 2). A new size makes
 * the desktop lay its tiles out again; at once on the desktop, else when settings returns.
 */
public class GridSizeDialog {
    private final Activity activity;

    public GridSizeDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        final int current = AppPrefs.getGridPos(activity);
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                .setTitle(R.string.settings_grid_size)
                .setSingleChoiceItems(R.array.settings_grid_sizes, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the size already stored only closes the dialog.
                        if (which != current) {
                            // The new position is stored before any refresh so that refreshAppGrid
                            // reads it. Desktop places are then reset, and the portrait and
                            // landscape first-time flags are set back to true.
                            AppPrefs.setGridPos(activity, which);
                            // The refresh flag stays true when another activity shows this dialog,
                            // leaving the relayout to whatever reads the flag later; on
                            // MainActivity it is cleared right after refreshAppGrid has run.
                            AppPrefs.setRefreshGrid(activity, true);
                            DesktopItemDao.resetDesktopPlaces();
                            AppPrefs.setPortFirstTime(activity, true);
                            AppPrefs.setLandFirstTime(activity, true);
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).desktopView.refreshAppGrid();
                                AppPrefs.setRefreshGrid(activity, false);
                            }
                        }
                    }
                })
                .show();
    }
}

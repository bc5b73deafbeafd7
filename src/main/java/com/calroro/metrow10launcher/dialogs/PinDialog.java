/*
 * Builds a themed dialog around an inflated layout whose EditText takes the pin, and on OK
 * compares the entry with the stored app pin. A match calls one of three MainActivity methods
 * chosen by key, so the activity must be a MainActivity; a mismatch only shows a toast. row and
 * column are used only on the start-menu path.
 */
package com.calroro.metrow10launcher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppDetail;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.marwa.launchers.metro.R;

/**
 * Asks for the pin of a locked app. The right pin runs what the key names: "app_pin_start_menu"
 * opens the start-menu app at row and column, "unlock_app" unlocks the app, any other key opens it.
 */
public class PinDialog {
    private Activity activity;
    private AppDetail appDetail;
    private int row;
    private int column;
    private String key;

    public PinDialog(Activity activity, AppDetail appDetail, int row, int column, String key) {
        this.activity = activity;
        this.appDetail = appDetail;
        this.row = row;
        this.column = column;
        this.key = key;
    }

    public void showDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
        alertBuilder.setTitle("Enter Pin");
        // Only "unlock_app" changes the verb: the message says "unlock" for that key and "open"
        // for every other.
        alertBuilder.setMessage("Please enter your pin to " + ("unlock_app".equals(key) ? "unlock " : "open ") + appDetail.label);
        alertBuilder.setIcon(R.drawable.security);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_userName = dialogView.findViewById(R.id.et_userName);
        et_userName.setHint("Enter Pin");
        // Input uses the number pad and is masked as a password; the length filter caps it at four
        // characters, so a longer pin cannot be typed.
        et_userName.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et_userName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        alertBuilder.setView(dialogView);
        alertBuilder.setPositiveButton("OK", (dialog, which) -> {
            // The comparison is exact text, so a stored pin "1234" accepts only "1234". The dialog
            // closes either way, since the positive button dismisses it after this handler runs.
            if (!AppPrefs.getAppPin(activity).equals(et_userName.getText().toString())) {
                Toast.makeText(activity, "Pin is incorrect", Toast.LENGTH_SHORT).show();
            } else if ("app_pin_start_menu".equals(key)) {
                ((MainActivity) activity).listClickListener(row, column);
            } else if ("unlock_app".equals(key)) {
                ((MainActivity) activity).unlockApp(appDetail);
            } else {
                ((MainActivity) activity).startApp(appDetail);
            }
        });
        // Cancel only dismisses; nothing is opened or unlocked.
        alertBuilder.setNegativeButton("Cancel", null);
        alertBuilder.show();
    }
}

/*
 * Settings screen of the launcher: onCreate binds each toggle to a stored preference and routes
 * row clicks through onClick to other screens or dialogs. Results come back through
 * onActivityResult and the permission callbacks. Hidden-app visibility and the file-manager lock
 * both go through takePinToShowHiddenApps, which writes the preference only after the stored PIN
 * is matched and otherwise flips the toggle back. Backup and restore need the storage permission
 * first; EasyPermissions reports the outcome to onPermissionsGranted or onPermissionsDenied, which
 * continue the same confirm flows. The screen closes through setResultAndFinish or by forwarding a
 * child screen's result, and a banner ad, when enabled, follows the activity's pause, resume and
 * destroy.
 */
package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.background.BackgroundSelection;
import com.calroro.metrow10launcher.dialogs.ConfirmSettingsDialog;
import com.calroro.metrow10launcher.dialogs.GridSizeDialog;
import com.calroro.metrow10launcher.dialogs.RateDialog;
import com.calroro.metrow10launcher.dialogs.NavKeysConfirmDialog;
import com.calroro.metrow10launcher.interfaces.ConsentFormCallback;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.marwa.launchers.metro.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements View.OnClickListener so several rows share the single switch in onClick, and
 * PermissionCallbacks so EasyPermissions can report storage permission results back to this
 * activity.
 */
public class LauncherSettingsActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Kept as fields because the PIN dialog's buttons must set them back to their previous state
     * after a wrong PIN or a cancel.
     */
    private ToggleButton cb_hide_apps, cb_lock_file_manager;
    /**
     * Its text doubles as a mode flag: the click handler compares it with the set_pin and
     * change_pin strings to decide how HideAppSetPin is opened.
     */
    private TextView tv_pin_hide_app;
    /**
     * Default preferences of the application context; read here for the stored PIN under
     * hideAppPin and for the isAdEnabled flag.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Stays null until the consent callback succeeds, and stays null when ads are off, so the
     * lifecycle methods check it before each use.
     */
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_settings_layout);

        tv_pin_hide_app = findViewById(R.id.tv_pin_hide_app);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        editor = sharedPreferences.edit();

        final LinearLayout adContainer = findViewById(R.id.adContainer);
        // Ads load only when neither purchase flag in MainActivity is set and isAdEnabled is true,
        // which it also is when that key was never written.
        if (!MainActivity.isAdRemoved && !MainActivity.isAllUnlocked && sharedPreferences.getBoolean("isAdEnabled", true)) {
            // The banner is created inside the callback so that it is loaded with the AdRequest
            // the consent step hands back.
            LauncherUtils.updateConsentForm(this,
                    new ConsentFormCallback() {
                        @Override
                        public void onSuccess(AdRequest request) {
                            adContainer.setVisibility(View.VISIBLE);
                            mAdView = new AdView(LauncherSettingsActivity.this);
                            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                            adContainer.addView(mAdView);
                            LauncherUtils.loadBanner(mAdView, request, LauncherSettingsActivity.this);
                            mAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    // Removing the failed banner leaves the container visible but
                                    // empty.
                                    adContainer.removeAllViews();
                                }
                            });

                        }
                    });


        } else {
            adContainer.setVisibility(View.GONE);
        }

        // A non-empty stored PIN means one already exists, so the row offers to change it instead
        // of setting one.
        if (!sharedPreferences.getString("hideAppPin", "").equals("")) {
            tv_pin_hide_app.setText(getString(R.string.change_pin));
        }


        ToggleButton cb_temp_unit = findViewById(R.id.cb_temp_unit);
        // Each toggle is set from its preference before its listener is attached, so this initial
        // setChecked writes nothing back.
        if (AppPrefs.getFahrenheitUnit(this)) {
            cb_temp_unit.setChecked(true);
        }
        // Writes the new state straight to the preference with no confirmation; the
        // push-notification and start-launcher toggles below work the same way.
        cb_temp_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.setFahrenheitUnit(LauncherSettingsActivity.this, true);
                } else {
                    AppPrefs.setFahrenheitUnit(LauncherSettingsActivity.this, false);
                }
            }
        });


        final ToggleButton cb_nav_keys = findViewById(R.id.cb_nav_keys);
        if (AppPrefs.getNavKeysEnabled(this)) {
            cb_nav_keys.setChecked(true);
        }
        cb_nav_keys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Comparing with the stored value means a setChecked back to the stored state does
                // not open a second dialog. The dialog receives the toggle itself and the
                // requested state.
                if (AppPrefs.getNavKeysEnabled(LauncherSettingsActivity.this) != isChecked) {
                    if (isChecked) {
                        new NavKeysConfirmDialog(LauncherSettingsActivity.this,
                                getString(R.string.do_you_want_to_enable_nav_keys),
                                getString(R.string.confirmation),
                                cb_nav_keys, true
                        ).showDialog();
                    } else {
                        new NavKeysConfirmDialog(LauncherSettingsActivity.this,
                                getString(R.string.do_you_want_to_disable_nav_keys), getString(R.string.confirmation),
                                cb_nav_keys, false
                        ).showDialog();
                    }
                }
            }
        });


        ToggleButton cb_push_noti = findViewById(R.id.cb_push_noti);
        if (AppPrefs.getPushNotiEnabled(this)) {
            cb_push_noti.setChecked(true);
        }
        cb_push_noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    AppPrefs.setPushNotiEnabled(LauncherSettingsActivity.this, true);
                else
                    AppPrefs.setPushNotiEnabled(LauncherSettingsActivity.this, false);
            }
        });

        ToggleButton cb_start_launcher = findViewById(R.id.cb_start_launcher);
        if (AppPrefs.getStartLauncherEnabled(this)) {
            cb_start_launcher.setChecked(true);
        }
        cb_start_launcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    AppPrefs.setStartLauncherEnabled(LauncherSettingsActivity.this, true);
                else
                    AppPrefs.setStartLauncherEnabled(LauncherSettingsActivity.this, false);
            }
        });


        cb_hide_apps = findViewById(R.id.cb_hide_apps);
        // Unlike the toggles above, this one is set both ways from the preference, not only
        // switched on.
        cb_hide_apps.setChecked(AppPrefs.getShowHiddenApps(this));
        cb_hide_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a change away from the stored value acts. This matters because the PIN
                // dialog's reverts call setChecked and land back here with a value equal to the
                // stored one, so they fall through without opening another dialog.
                if (AppPrefs.getShowHiddenApps(LauncherSettingsActivity.this) != isChecked) {
                    // Turning it on while a PIN is stored asks for that PIN first.
                    if (isChecked && !sharedPreferences.getString("hideAppPin", "").equals("")) {
                        takePinToShowHiddenApps(true, "Please enter your pin to show the hidden apps.", isChecked);
                    } else if (isChecked && sharedPreferences.getString("hideAppPin", "").equals("")) {
                        // With no PIN yet, the toggle is switched back off at once and the user is
                        // sent to create one under request 14; re-entering this listener with
                        // false matches the stored false and does nothing.
                        cb_hide_apps.setChecked(false);
                        startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class)
                                .putExtra("isSetPin", true), 14);
                        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                    } else {
                        // Turning it off always asks for the PIN; only the message differs from
                        // the turn-on path.
                        takePinToShowHiddenApps(true, "Please enter your pin to hide the hidden apps.", isChecked);

                    }
                }
            }
        });

        cb_lock_file_manager = findViewById(R.id.cb_lock_file_manager);
        cb_lock_file_manager.setChecked(AppPrefs.getLockFileManager(this));
        cb_lock_file_manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same three paths as the hidden-apps toggle, but with false as the first
                // argument, so the PIN dialog writes the file-manager lock preference instead.
                if (AppPrefs.getLockFileManager(LauncherSettingsActivity.this) != isChecked) {
                    if (isChecked && !sharedPreferences.getString("hideAppPin", "").equals("")) {
                        takePinToShowHiddenApps(false, "Please enter your pin to lock file manager", isChecked);
                    } else if (isChecked && sharedPreferences.getString("hideAppPin", "").equals("")) {
                        cb_lock_file_manager.setChecked(false);
                        startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class)
                                .putExtra("isSetPin", true), 14);
                        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                    } else {
                        takePinToShowHiddenApps(false, "Please enter your pin to unlock file manager", isChecked);

                    }
                }
            }
        });

        // All of these rows are dispatched by the switch in onClick.
        findViewById(R.id.tv_lock_screen).setOnClickListener(this);
        findViewById(R.id.tv_computer_launcher_apps).setOnClickListener(this);
        findViewById(R.id.tv_select_theme).setOnClickListener(this);
        findViewById(R.id.tv_select_color).setOnClickListener(this);
        findViewById(R.id.tv_background).setOnClickListener(this);
        findViewById(R.id.tv_grid_view).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_rate_us).setOnClickListener(this);
        findViewById(R.id.tv_backup).setOnClickListener(this);
        findViewById(R.id.tv_restore).setOnClickListener(this);
        findViewById(R.id.tv_default_launcher_settings).setOnClickListener(this);


        // Android 4.4 (API 19) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The notification access row is made visible only on API 19 and above; this code
            // never hides it, and its click listener is attached either way.
            findViewById(R.id.tv_notification_settings).setVisibility(View.VISIBLE);
        }


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow and system back both go through setResultAndFinish, so the
                // grid-refresh flag is reported on either exit.
                setResultAndFinish();
            }
        });

        tv_pin_hide_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the mode by the visible text: isSetPin true creates a PIN, false changes
                // the stored one. Both use request 14, whose result refreshes this text.
                if (tv_pin_hide_app.getText().toString().equals(getString(R.string.set_pin))) {
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class)
                            .putExtra("isSetPin", true), 14);
                } else if (tv_pin_hide_app.getText().toString().equals(getString(R.string.change_pin))) {
                    startActivityForResult(new Intent(LauncherSettingsActivity.this, HideAppSetPin.class)
                            .putExtra("isSetPin", false), 14);
                }
                // Runs even when the text matches neither string and no screen was started.
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        findViewById(R.id.tv_notification_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches any exception, so a device without this settings screen shows a toast
                // instead of crashing.
                try {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                } catch (Exception e) {
                    Toast.makeText(LauncherSettingsActivity.this, "Settings not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.tv_system_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only ActivityNotFoundException is caught here.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                    Toast.makeText(LauncherSettingsActivity.this, "Settings not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



    /**
     * Without the refresh flag no result is set, so the caller receives the default
     * RESULT_CANCELED with no data.
     */
    private void setResultAndFinish() {
        Intent sendResult = new Intent();
        if (AppPrefs.getRefreshGrid(this)) {
            sendResult.putExtra("isRefreshGrid", true);
            setResult(RESULT_OK, sendResult);
        }
        finish();
        // Called right after finish() so the closing transition uses these animations.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Shows a PIN prompt and applies isChecked to one of two preferences only when the entry
     * equals the stored PIN; isHideApps true selects show-hidden-apps, false the file-manager
     * lock. On a wrong PIN or Cancel the matching toggle is set to !isChecked, which restores the
     * stored state. Example: turning the lock on with a wrong PIN calls setChecked(false), the
     * listener sees false equal to the stored false, and nothing further happens.
     */
    private void takePinToShowHiddenApps(boolean isHideApps, String message, boolean isChecked) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        alertBuilder.setTitle("Enter Pin");
        alertBuilder.setMessage(message);
        alertBuilder.setIcon(R.drawable.security);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_userName = dialogView.findViewById(R.id.et_userName);
        et_userName.setHint("Enter Pin");
        // Digits only, masked as typed, and at most four characters through the single-entry
        // filter array below.
        et_userName.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        et_userName.setFilters(FilterArray);
        alertBuilder.setView(dialogView);

        // Not cancelable, so back or an outside tap cannot close the prompt without one of the two
        // buttons keeping the toggle and preference in step.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Plain string comparison of the typed text with the stored value.
                if (sharedPreferences.getString("hideAppPin", "").equals(et_userName.getText().toString())) {
                    if (isHideApps) {
                        if (isChecked)
                            AppPrefs.setShowHiddenApps(LauncherSettingsActivity.this, true);
                        else
                            AppPrefs.setShowHiddenApps(LauncherSettingsActivity.this, false);
                        // Set only in the hidden-apps case, telling MainActivity to rebuild its
                        // app list.
                        MainActivity.isReloadAppsAgain = true;
                    } else {
                        if (isChecked) {
                            AppPrefs.setLockFileManager(LauncherSettingsActivity.this, true);
                        } else {
                            AppPrefs.setLockFileManager(LauncherSettingsActivity.this, false);
                        }
                    }
                    dialog.cancel();
                } else {
                    Toast.makeText(LauncherSettingsActivity.this, "Pin is incorrect", Toast.LENGTH_SHORT).show();
                    if (isHideApps) {
                        if (isChecked) {
                            cb_hide_apps.setChecked(false);
                        } else {
                            cb_hide_apps.setChecked(true);
                        }
                    } else {
                        if (isChecked) {
                            cb_lock_file_manager.setChecked(false);
                        } else {
                            cb_lock_file_manager.setChecked(true);
                        }
                    }
                }
            }
        });

        // Cancel undoes the toggle change exactly as a wrong PIN does.
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isHideApps) {
                    if (isChecked) {
                        cb_hide_apps.setChecked(false);
                    } else {
                        cb_hide_apps.setChecked(true);
                    }
                } else {
                    if (isChecked) {
                        cb_lock_file_manager.setChecked(false);
                    } else {
                        cb_lock_file_manager.setChecked(true);
                    }
                }
                dialog.cancel();
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; request codes 20 and 19 mark the theme and color screens whose
        // results are forwarded in onActivityResult.
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_rate_us:
                new RateDialog(this, false).showDialog();
                break;

            case R.id.iv_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Shares a store listing address built from this app's package name.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName);
                startActivity(share);
                break;

            case R.id.tv_select_theme:
                intent = new Intent(LauncherSettingsActivity.this, ThemesActivity.class);
                // tab_pos picks the opening tab of ThemesActivity: 0 here, 1 for the lock-screen
                // row, 2 for the launcher-apps row; only tab 0 is started for a result.
                intent.putExtra("tab_pos", 0);
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;

            case R.id.tv_lock_screen:
                intent = new Intent(LauncherSettingsActivity.this, ThemesActivity.class);
                intent.putExtra("tab_pos", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;

            case R.id.tv_computer_launcher_apps:
                intent = new Intent(LauncherSettingsActivity.this, ThemesActivity.class);
                intent.putExtra("tab_pos", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;

            case R.id.tv_select_color:
                intent = new Intent(LauncherSettingsActivity.this, ColorsActivity.class);
                startActivityForResult(intent, 19);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;

            case R.id.tv_background:
                intent = new Intent(LauncherSettingsActivity.this, BackgroundSelection.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;

            case R.id.tv_grid_view:
                new GridSizeDialog(this).showDialog();
                break;

            case R.id.tv_backup:
                // Without storage permission, EasyPermissions asks under request code 44 and the
                // confirm dialog is shown later from onPermissionsGranted.
                if (!LauncherUtils.hasPermissions(this, MainActivity.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(
                            LauncherSettingsActivity.this, getString(R.string.rationale_storage_backup),
                            44, MainActivity.STORAGE_PERMISSION);
                } else {
                    new ConfirmSettingsDialog(this, "backup_confirmation", 0).showDialog();
                }
                break;

            case R.id.tv_restore:
                // Request code 45 marks the restore path in onPermissionsGranted.
                if (!LauncherUtils.hasPermissions(this, MainActivity.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(
                            LauncherSettingsActivity.this, getString(R.string.rationale_storage_restore),
                            45, MainActivity.STORAGE_PERMISSION);
                } else {
                    File dir = LauncherUtils.getAppDir(this);
                    if (dir.exists()) {
                        File[] list = dir.listFiles();
                        // A backup counts as present only when the app folder holds exactly two
                        // entries; listFiles returns null when the path cannot be listed, and
                        // zero, one or three entries all end in the "Backup not found" toast.
                        if (list != null && list.length == 2) {
                            new ConfirmSettingsDialog(this, "restore_confirmation", 0).showDialog();
                        } else {
                            dir.delete();
                            Toast.makeText(this, "Backup not found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Backup not found", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.tv_default_launcher_settings:
                new DefaultLauncherDialog(this).launchHomeOrClearDefaultsDialog();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request codes used when starting child screens; any other code is
        // ignored.
        switch (requestCode) {
            case 14:
                // Runs whatever the result code, because the outcome of HideAppSetPin is read from
                // the stored PIN rather than from the result.
                if (!sharedPreferences.getString("hideAppPin", "").equals("")) {
                    tv_pin_hide_app.setText(getString(R.string.change_pin));
                }
                break;

            case 20:
                if (resultCode == RESULT_OK) {
                    // Forwards the theme screen's isApplyDefaultTheme flag to this screen's caller
                    // and closes, so both screens finish together; with no extras nothing is
                    // forwarded and this screen stays open.
                    if (data != null && data.getExtras() != null) {
                        Intent sendResult = new Intent();
                        sendResult.putExtra("isApplyDefaultTheme", data.getExtras().getBoolean("isApplyDefaultTheme"));
                        setResult(RESULT_OK, sendResult);
                        finish();
                    }
                }
                break;

            case 19:
                if (resultCode == RESULT_OK) {
                    // The color screen's OK is passed on without any data.
                    setResult(RESULT_OK);
                    finish();
                }
                break;

        }
    }

    /**
     * On a full restore the process exits, so nothing after the restart request runs and the
     * caller never gets control back.
     */
    public void restoreData() {
        try {
            // The database is imported first. The preferences are imported only if that succeeds,
            // and either failure, or an I/O error, shows the same toast.
            if (LauncherUtils.importDatabase(this)) {
                if (LauncherUtils.importSharedPrefs(this)) {
                    Toast.makeText(this, "Restore successful", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    // A fresh task for MainActivity is requested and then the process ends, so any
                    // state held in memory from before the restore is dropped.
                    Runtime.getRuntime().exit(0);
                } else {
                    Toast.makeText(this, "Restore failed", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Restore failed", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Restore failed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The preferences are exported only after the database export succeeds; either failure shows
     * the same toast.
     */
    public void backupData() {
        if (LauncherUtils.exportDatabase(this)) {
            if (LauncherUtils.exportSharedPref(this)) {
                Toast.makeText(this, "Backup successful", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Backup failed", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Backup failed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // System back reports the grid-refresh flag just like the back arrow.
        setResultAndFinish();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Codes 44 and 45 continue the backup and restore click paths now that permission exists,
        // with the same two-entry check for restore.
        if (requestCode == 44) {
            new ConfirmSettingsDialog(this, "backup_confirmation", 0).showDialog();
        } else if (requestCode == 45) {
            File dir = LauncherUtils.getAppDir(this);
            if (dir.exists()) {
                File[] list = dir.listFiles();
                if (list != null && list.length == 2) {
                    new ConfirmSettingsDialog(this, "restore_confirmation", 0).showDialog();
                } else {
                    dir.delete();
                    Toast.makeText(this, "Backup not found", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Backup not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Once the user has chosen not to be asked again, a new request cannot show the system
        // prompt, so a dialog leading to the app's settings page is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            new AppSettingsDialog.Builder(this).setThemeResId(R.style.AlertDialogCustom).build().show();
        } else {
            Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is released with the activity; it is null when no banner was created.
        if (mAdView != null)
            mAdView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner while the activity is not in the foreground.
        if (mAdView != null)
            mAdView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner paused in onPause.
        if (mAdView != null)
            mAdView.resume();
    }
}

package com.calroro.metrow10launcher.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.calroro.metrow10launcher.dialogs.PinDialog;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.model.AppDetail;
import com.calroro.metrow10launcher.model.AppInfo;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopDatabase;
import launcher.widgets.MusicWidget;
import launcher.widgets.SearchWidget;

import java.io.File;
import java.util.ArrayList;

/**
 * The home screen: the desktop, the taskbar and the panels it opens (start menu, people, the
 * explorer and the control panel).
 */
public class MainActivity extends FragmentActivity {

    /** Purchase flags. Nothing in the launcher sets them, so ads stay on and nothing is unlocked. */
    public static boolean isAdRemoved = false;
    public static boolean isAllUnlocked = false;
    /** Raised by a screen that changed which apps the start menu shows; read on resume. */
    public static boolean isReloadAppsAgain = false;
    public static final String[] STORAGE_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final int REQUEST_SETTINGS = 101;
    public static final int REQUEST_PICK_APP = 102;
    public static final int REQUEST_ADD_APPS = 103;
    public static final int REQUEST_TILE_COLOR = 104;
    public static final int REQUEST_THEMES = 105;
    public static final int REQUEST_SET_PIN = 106;

    public int count;
    public SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    public DesktopView desktopView;

    public View batteryWidget;
    public View storageWidget;
    public View weatherWidget;
    public View ramWidget;
    public MusicWidget mMusicWidget;
    public SearchWidget searchWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DesktopDatabase.init(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        count = prefs.getInt("adCount", 0);
        setContentView(R.layout.activity_main);
        desktopView = findViewById(R.id.desktop_view);
        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStartMenu();
            }
        });
        findViewById(R.id.people_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContacts();
            }
        });
        setupStartMenu();
        applyColors();
        setFlags();
        // After the first start the grid is laid out as soon as the desktop has its size.
        if (prefs.getBoolean("isInitialized", false)) {
            desktopView.post(new Runnable() {
                @Override
                public void run() {
                    desktopView.refreshAppGrid();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isReloadAppsAgain) {
            isReloadAppsAgain = false;
            loadApps();
        }
    }

    /** Full screen; the navigation keys stay hidden unless the user turned them on. */
    public void setFlags() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!AppPrefs.getNavKeysEnabled(this)) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Taskbar and start-menu colours from the stored theme. */
    public void applyColors() {
        findViewById(R.id.taskbar).setBackgroundColor(Color.parseColor(prefs.getString("taskbar_color", "#CC000000")));
        findViewById(R.id.start_menu).setBackgroundColor(Color.parseColor(prefs.getString("startmenu_color", "#77171717")));
    }

    /** Opens what a desktop tile stands for. */
    public void onItemClickListener(AppAttributes app, String time) {
        if (app.isApp && app.url != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can open this link", Toast.LENGTH_SHORT).show();
            }
        } else if (app.isApp) {
            if (app.isLocked) {
                new PinDialog(this, new AppDetail(app.userId, app.label, true, app.pkg, app.activityInfoName,
                        app.isHidden, app.isLocked, app.isCurrentUser), -1, -1, "app_pin_desktop").showDialog();
            } else {
                startApp(app);
            }
        } else if ("This PC".equals(app.name)) {
            openExplorer(null);
        } else if ("Recycle Bin".equals(app.name)) {
            openExplorer(LauncherUtils.getRecycleBinFolder(this));
        } else if ("Control Panel".equals(app.name)) {
            showControlPanel();
        } else if (app.pkg != null && !app.pkg.isEmpty()) {
            // A file-folder tile keeps its folder's path as its package.
            openExplorer(new File(app.pkg));
        }
    }

    /** Starts the app's activity, in its own user profile. */
    public void startApp(AppInfo app) {
        try {
            ComponentName component = new ComponentName(app.pkg, app.activityInfoName);
            if (app.isCurrentUser || app.userId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(component);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            } else {
                UserManager userManager = (UserManager) getSystemService(Context.USER_SERVICE);
                LauncherApps launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
                for (UserHandle user : userManager.getUserProfiles()) {
                    if (app.userId.endsWith("/" + userManager.getSerialNumberForUser(user))) {
                        launcherApps.startMainActivity(component, user, null, null);
                        return;
                    }
                }
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, app.label + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SETTINGS:
            case REQUEST_THEMES:
                if (data != null && data.getBooleanExtra("isRefreshGrid", false)) {
                    AppPrefs.setRefreshGrid(this, false);
                    desktopView.refreshAppGrid();
                }
                // A theme or colour change comes back here too: the colours are read again.
                applyColors();
                break;
            case REQUEST_PICK_APP:
                onAppPicked(data);
                break;
            case REQUEST_ADD_APPS:
                onAppsAddedToFolder(data);
                break;
            case REQUEST_TILE_COLOR:
                desktopView.refreshAppGrid();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The home screen stays; back only closes what is open over it.
        hideContacts();
        desktopView.hideMenu();
    }

    // region Start menu (issue "Start menu")

    private void setupStartMenu() {
    }

    private void toggleStartMenu() {
    }

    /** Loads the installed apps of every profile into the start menu. */
    public void loadApps() {
    }

    public void listClickListener(int row, int column) {
    }

    public void listLongClickShowPopup(AppInfo app, int option, int row, int column) {
    }

    public void loadStartMenuGridView() {
    }

    public void showHideStartMenuGrid(boolean show) {
    }

    public void scrollListView(int position) {
    }

    // endregion

    // region People panel (issue "Desktop widgets and the People panel")

    private static final int REQUEST_CONTACTS = 107;

    /**
     * Shows the phone's contacts over the desktop; a tap on one opens it. Without the permission
     * the list stays empty and the permission is asked for.
     */
    public void showContacts() {
        ArrayList<String> names = new ArrayList<>();
        final ArrayList<Uri> uris = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            try (Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME}, null, null, ContactsContract.Contacts.DISPLAY_NAME)) {
                while (c != null && c.moveToNext()) {
                    uris.add(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(0)));
                    names.add(c.getString(1));
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
        ListView list = findViewById(R.id.people_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.widgets_contact, names));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW, uris.get(position))));
        findViewById(R.id.people_panel).setVisibility(View.VISIBLE);
    }

    public void hideContacts() {
        findViewById(R.id.people_panel).setVisibility(View.GONE);
    }

    // endregion

    // region Explorer (issue "File explorer")

    /** Opens the explorer over the desktop at the folder, or at This PC for null. */
    public void openExplorer(File folder) {
    }

    // endregion

    // region Control panel (issue "Control Panel")

    public void showControlPanel() {
    }

    // endregion

    // region App picker results (issue "App picker")

    /** Puts the app picked in AppsListActivity on the first free desktop tile. */
    private void onAppPicked(Intent data) {
    }

    /** Files the apps checked in AppsListActivity into their folder. */
    private void onAppsAddedToFolder(Intent data) {
    }

    // endregion
}

/*
 * Runs the launcher home screen in one activity: the desktop view, the taskbar, and the start
 * menu, people panel, explorer fragment and control panel shown over it. onCreate opens the
 * desktop database and preferences, wires the taskbar buttons, builds the start menu through
 * loadApps, and applies the stored colours and system UI flags. loadApps reads every user
 * profile's launchable activities, drops hidden ones, marks locked ones from LockedAppDao, and
 * groups the apps by first letter into rows for SectionedAppAdapter. Adapters and dialogs call
 * public methods such as listClickListener, listLongClickShowPopup, unlockApp and scrollListView
 * to act on those rows. Results from other screens come back through onActivityResult by request
 * code, and onBackPressed closes whatever sits on top of the desktop.
 */
package com.calroro.metrow10launcher.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.Toast;

import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calroro.metrow10launcher.adapter.ExpandableAppAdapter;
import com.calroro.metrow10launcher.adapter.SectionedAppAdapter;
import com.calroro.metrow10launcher.adapter.StartMenuGridAdapter;
import com.calroro.metrow10launcher.database.LockedApp;
import com.calroro.metrow10launcher.database.LockedAppDao;
import com.calroro.metrow10launcher.dialogs.PinDialog;
import com.calroro.metrow10launcher.icons.UserProfile;
import com.calroro.metrow10launcher.item.ListItem;
import com.calroro.metrow10launcher.model.AlphabetItem;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.model.AppChild;
import com.calroro.metrow10launcher.model.AppDetail;
import com.calroro.metrow10launcher.model.AppGroup;
import com.calroro.metrow10launcher.model.AppInfo;
import com.calroro.metrow10launcher.model.AppSectionHeader;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopDatabase;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;
import launcher.widgets.MusicWidget;
import launcher.widgets.SearchWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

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

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * differ from the others and from REQUEST_CONTACTS (107).
     */
    public static final int REQUEST_SETTINGS = 101;
    public static final int REQUEST_PICK_APP = 102;
    public static final int REQUEST_ADD_APPS = 103;
    public static final int REQUEST_TILE_COLOR = 104;
    public static final int REQUEST_THEMES = 105;

    /**
     * count starts from the stored "adCount" value. editor is one editor kept for the activity's
     * lifetime, and callers must commit or apply it themselves.
     */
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
        // Runs before the layout inflates the desktop view and before loadApps queries
        // LockedAppDao.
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
        // setupStartMenu calls loadApps, so the start menu is filled before the colours and flags
        // are applied.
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
        // The flag is cleared before reloading, so one change causes exactly one reload.
        if (isReloadAppsAgain) {
            isReloadAppsAgain = false;
            loadApps();
        }
    }

    /** Full screen; the navigation keys stay hidden unless the user turned them on. */
    public void setFlags() {
        // These flags keep the content laid out full screen with the status bar hidden.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!AppPrefs.getNavKeysEnabled(this)) {
            // Immersive sticky lets a swipe show the navigation bar briefly, after which it hides
            // again.
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // setSystemUiVisibility replaces all earlier flags, so calling setFlags again after the
        // nav-key preference changes applies the new choice.
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Taskbar and start-menu colours from the stored theme. */
    public void applyColors() {
        // Colours are stored as #AARRGGBB strings; the taskbar default is black at alpha 0xCC.
        // Color.parseColor throws IllegalArgumentException on a malformed stored value.
        findViewById(R.id.taskbar).setBackgroundColor(Color.parseColor(prefs.getString("taskbar_color", "#CC000000")));
        findViewById(R.id.start_menu).setBackgroundColor(Color.parseColor(prefs.getString("startmenu_color", "#77171717")));
    }

    /** Opens what a desktop tile stands for. */
    public void onItemClickListener(AppAttributes app, String time) {
        // A tile with a URL is opened as a link even though it is marked as an app.
        if (app.isApp && app.url != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can open this link", Toast.LENGTH_SHORT).show();
            }
        } else if (app.isApp) {
            // A tile keeps the lock it had when it was placed; the start menu may have changed it.
            if (isLocked(app.label, app.pkg, app.isCurrentUser, new LockedAppDao().getAll())) {
                // The -1 row and column and the "app_pin_desktop" tag mark the request as coming
                // from the desktop, unlike the start menu's "app_pin_start_menu".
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
            // A plain launcher intent is used for the current user, for a missing userId, and
            // below Lollipop, where LauncherApps is unavailable. RESET_TASK_IF_NEEDED brings an
            // app's existing task to its start.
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
                    // A work-profile app is matched by its userId ending in "/" followed by the
                    // profile's serial number. If no profile matches, nothing starts and no toast
                    // is shown.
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
        // A cancelled screen changes nothing. A refresh flag raised by settings stays set until a
        // later OK result from settings or themes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SETTINGS:
            case REQUEST_THEMES:
                // Settings reports a grid change as "isRefreshGrid"; the stored flag also covers its
                // colour and theme exits, which return without it.
                if (AppPrefs.getRefreshGrid(this)) {
                    AppPrefs.setRefreshGrid(this, false);
                    desktopView.refreshAppGrid();
                }
                // A theme or colour change comes back here too: the colours are read again.
                applyColors();
                break;
            case REQUEST_PICK_APP:
                // The app picker returns the app's fields as extras; onAppPicked reads them.
                onAppPicked(data);
                break;
            case REQUEST_ADD_APPS:
                onAppsAddedToFolder(data);
                break;
            case REQUEST_TILE_COLOR:
                // The tile colour screen only needs the desktop redrawn.
                desktopView.refreshAppGrid();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The music widget exists only if one was created, hence the null check.
        if (mMusicWidget != null) {
            mMusicWidget.releaseMediaPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // The home screen stays; back only closes what is open over it.
        Fragment explorer = getSupportFragmentManager().findFragmentById(R.id.window_container);
        // The container must be visible as well as hold a fragment. The explorer's close hides the
        // container, so a removed-but-not-yet-committed fragment is skipped.
        if (explorer != null && findViewById(R.id.window_container).getVisibility() == View.VISIBLE) {
            ((ExplorerFragment) explorer).goBack();
            return;
        }
        // With no explorer open, back hides the people panel, the control panel and the desktop
        // menu, whichever are showing.
        hideContacts();
        hideControlPanel();
        desktopView.hideMenu();
    }

    // Start menu

    private View startMenu;
    private ListView startMenuList;
    private GridView startMenuGrid;
    private SectionedAppAdapter startMenuAdapter;
    /** Rows of [letter header or placeholder, app, optional app], and where each letter starts. */
    private final ArrayList<ArrayList<ListItem>> startMenuRows = new ArrayList<>();
    private final ArrayList<AlphabetItem> startMenuLetters = new ArrayList<>();
    /**
     * Maps the userId of each app from another profile to that profile; current-user apps are not
     * added. It is passed to the adapter.
     */
    private final HashMap<String, UserProfile> userManagerHashMap = new HashMap<>();

    private void setupStartMenu() {
        startMenu = findViewById(R.id.start_menu);
        startMenuList = findViewById(R.id.start_menu_list);
        startMenuGrid = findViewById(R.id.start_menu_grid);
        startMenuAdapter = new SectionedAppAdapter(this, startMenuRows, userManagerHashMap);
        startMenuList.setAdapter(startMenuAdapter);
        loadApps();
    }

    private void toggleStartMenu() {
        // Opening or closing the menu always returns it to the app list rather than the letter
        // grid.
        showHideStartMenuGrid(false);
        startMenu.setVisibility(startMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Loads the installed apps of every profile into the start menu. */
    public void loadApps() {
        startMenuRows.clear();
        startMenuLetters.clear();
        userManagerHashMap.clear();
        List<LockedApp> lockedApps = new LockedAppDao().getAll();
        Set<String> hiddenApps = AppPrefs.getHiddenApps(this);
        boolean showHidden = AppPrefs.getShowHiddenApps(this);
        ArrayList<AppInfo> apps = new ArrayList<>();
        UserManager userManager = (UserManager) getSystemService(Context.USER_SERVICE);
        LauncherApps launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        for (UserHandle user : userManager.getUserProfiles()) {
            UserProfile profile = new UserProfile(userManager.getSerialNumberForUser(user), user);
            // A null package asks for every launchable activity in that profile.
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                String pkg = info.getApplicationInfo().packageName;
                // This per-profile id is the key for the hidden-apps set, the profile map and
                // startApp's profile lookup.
                String userId = profile.addUserSuffixToString("(none)://" + pkg + "/" + info.getName(), '/');
                String label = info.getLabel().toString();
                boolean isHidden = hiddenApps.contains(userId);
                // Hidden apps are dropped unless the show-hidden setting is on; then they stay,
                // with isHidden set, so they can be unhidden.
                if (isHidden && !showHidden) {
                    continue;
                }
                // Locks are matched by label, package and current-user flag, not by userId.
                boolean isLocked = isLocked(label, pkg, profile.isCurrentUser(), lockedApps);
                if (!profile.isCurrentUser()) {
                    userManagerHashMap.put(userId, profile);
                }
                apps.add(new AppAttributes(userId, label, true, pkg, info.getName(), isHidden, isLocked,
                        profile.isCurrentUser()));
            }
        }
        ArrayList<ListItem> row = null;
        for (AppInfo app : LauncherUtils.sortAppsAlphabetically(apps)) {
            // The letter is the label's first character upper-cased. An empty label, or one
            // starting with something other than a letter such as "7-Zip", goes under "#".
            String letter = app.label.isEmpty() ? "#" : app.label.substring(0, 1).toUpperCase();
            if (!Character.isLetter(letter.charAt(0))) {
                letter = "#";
            }
            // The letter is compared only with the last one added, so this relies on
            // sortAppsAlphabetically keeping same-letter apps together.
            boolean newLetter = startMenuLetters.isEmpty()
                    || !letter.equals(startMenuLetters.get(startMenuLetters.size() - 1).getAlphabet());
            // row is never null here, because the first app always starts a new letter. Trace for
            // Alarm, Apple, Atlas, Avenue, Bus: row 0 is [A header, Alarm, Apple]. Atlas finds 3
            // items and starts row 1 as [placeholder, Atlas, Avenue]. Bus starts row 2 with a B
            // header. The letters are A at row 0 and B at row 2.
            if (newLetter || row.size() == 3) {
                if (newLetter) {
                    startMenuLetters.add(new AlphabetItem(letter, startMenuRows.size()));
                }
                row = new ArrayList<>();
                // The adapter's icon handler reads every non-section entry as an AppInfo.
                row.add(newLetter ? new AppSectionHeader(letter) : new AppInfo());
                startMenuRows.add(row);
            }
            row.add(app);
        }
        startMenuAdapter.notifyDataSetChanged();
    }

    private static boolean isLocked(String label, String pkg, boolean isCurrentUser, List<LockedApp> lockedApps) {
        for (LockedApp locked : lockedApps) {
            // All three fields must match the same record.
            if (locked.name.equals(label) && locked.pkg.equals(pkg) && locked.isCurrentUser == isCurrentUser) {
                return true;
            }
        }
        return false;
    }

    /** Starts the app at that row and slot and closes the start menu. */
    public void listClickListener(int row, int column) {
        // Slot 0 of a row holds the header or placeholder, so callers pass a column of 1 or 2.
        startApp((AppInfo) startMenuRows.get(row).get(column));
        startMenu.setVisibility(View.GONE);
    }

    /** Runs long_click_app_options[option]: open, app info, hide/unhide, lock/unlock. */
    public void listLongClickShowPopup(AppInfo app, int option, int row, int column) {
        AppDetail detail = new AppDetail(app.userId, app.label, true, app.pkg, app.activityInfoName,
                app.isHidden, app.isLocked, app.isCurrentUser);
        // A locked app asks for the pin before opening; PinDialog gets the row and column to open
        // it afterwards.
        if (option == 0 && app.isLocked) {
            new PinDialog(this, detail, row, column, "app_pin_start_menu").showDialog();
        } else if (option == 0) {
            listClickListener(row, column);
        } else if (option == 1) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.pkg)));
        } else if (option == 2) {
            // Flips the app's hidden state under its userId and rebuilds the menu.
            AppPrefs.setAppHidden(this, app.userId, !app.isHidden);
            loadApps();
        } else if (app.isLocked) {
            new PinDialog(this, detail, row, column, "unlock_app").showDialog();
        } else if (AppPrefs.getAppPin(this).isEmpty()) {
            startActivity(new Intent(this, HideAppSetPin.class).putExtra("isSetPin", true));
        } else {
            // Adds the lock record that isLocked matches on, and the reload marks the app as
            // locked.
            new LockedAppDao().insert(new LockedApp(app.label, app.pkg, app.isCurrentUser));
            loadApps();
        }
    }

    /** Unlocks the app once PinDialog has checked the pin. */
    public void unlockApp(AppInfo app) {
        // The record is built from the same label, package and user flag used for matching.
        new LockedAppDao().delete(new LockedApp(app.label, app.pkg, app.isCurrentUser));
        loadApps();
    }

    public void loadStartMenuGridView() {
        // Each AlphabetItem holds the row where its letter starts, a value that can be passed to
        // scrollListView.
        startMenuGrid.setAdapter(new StartMenuGridAdapter(this, startMenuLetters));
        showHideStartMenuGrid(true);
    }

    public void showHideStartMenuGrid(boolean show) {
        startMenuGrid.setVisibility(show ? View.VISIBLE : View.GONE);
        startMenuList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void scrollListView(int position) {
        // The position is a row index of startMenuRows, not an app index.
        startMenuList.setSelection(position);
    }

    // People panel

    private static final int REQUEST_CONTACTS = 107;

    /**
     * Shows the phone's contacts over the desktop; a tap on one opens it. Without the permission
     * the list stays empty and the permission is asked for.
     */
    public void showContacts() {
        ArrayList<String> names = new ArrayList<>();
        // names and uris are parallel lists, so a tapped row's index picks its contact URI.
        final ArrayList<Uri> uris = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Query results are sorted by display name, and try-with-resources closes the cursor.
            try (Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME}, null, null, ContactsContract.Contacts.DISPLAY_NAME)) {
                // query may return null; the list then stays empty.
                while (c != null && c.moveToNext()) {
                    uris.add(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(0)));
                    names.add(c.getString(1));
                }
            }
        } else {
            // The panel still opens, empty. On a grant, onRequestPermissionsResult calls
            // showContacts again to fill it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
        ListView list = findViewById(R.id.people_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.widgets_contact, names));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW, uris.get(position))));
        findViewById(R.id.people_panel).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        }
    }

    public void hideContacts() {
        findViewById(R.id.people_panel).setVisibility(View.GONE);
    }

    // Explorer

    /**
     * Opens the explorer over the desktop at the folder, or at This PC for null. A locked file
     * manager asks the pin first.
     */
    public void openExplorer(final File folder) {
        // Without the file-manager lock, the explorer opens straight away.
        if (!AppPrefs.getLockFileManager(this)) {
            showExplorer(folder);
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_userName = dialogView.findViewById(R.id.et_userName);
        et_userName.setHint("Enter Pin");
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle("Enter Pin")
                .setMessage("Please enter your pin to open the file manager")
                .setIcon(R.drawable.security)
                .setView(dialogView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed pin must equal the stored app pin exactly; a wrong pin only
                        // shows a toast.
                        if (AppPrefs.getAppPin(MainActivity.this).equals(et_userName.getText().toString())) {
                            showExplorer(folder);
                        } else {
                            Toast.makeText(MainActivity.this, "Pin is incorrect", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showExplorer(File folder) {
        findViewById(R.id.window_container).setVisibility(View.VISIBLE);
        // replace keeps at most one explorer in the container, starting at the given folder or at
        // This PC for null.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.window_container, ExplorerFragment.newInstance(folder)).commit();
    }

    // Control panel

    private View controlPanel;

    /** Opens the programs list over the desktop: user and system apps; a tap opens app info. */
    public void showControlPanel() {
        // Any open panel is removed first, so repeated opens don't stack panels.
        hideControlPanel();
        final ArrayList<AppGroup> groups = new ArrayList<>();
        final HashMap<String, ArrayList<AppChild>> children = new HashMap<>();
        for (String name : new String[]{"User apps", "System apps"}) {
            groups.add(new AppGroup(name, ContextCompat.getDrawable(this, R.drawable.app_folder)));
            children.put(name, new ArrayList<AppChild>());
        }
        LauncherApps launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Only the current user's profile is listed, unlike the start menu.
        for (LauncherActivityInfo info : launcherApps.getActivityList(null, Process.myUserHandle())) {
            // FLAG_SYSTEM decides the group; apps without it go under User apps.
            boolean system = (info.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // The map keys are the same strings as the group names, which the child click relies
            // on.
            children.get(system ? "System apps" : "User apps").add(new AppChild(info.getLabel().toString(),
                    info.getIcon(0), info.getComponentName().getPackageName()));
        }
        ViewGroup container = findViewById(R.id.main_container);
        controlPanel = getLayoutInflater().inflate(R.layout.controlpanel_window, container, false);
        controlPanel.findViewById(R.id.controlpanel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideControlPanel();
            }
        });
        ExpandableListView list = controlPanel.findViewById(R.id.controlpanel_list);
        list.setAdapter(new ExpandableAppAdapter(this, groups, children));
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                // Finds the tapped app through its group's name, then opens its system app-info
                // page.
                String pkg = children.get(groups.get(group).name).get(child).pkg;
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
                return true;
            }
        });
        // The panel is added on top of main_container; hideControlPanel removes it again.
        container.addView(controlPanel);
    }

    /** Closes the programs list (its X; onBackPressed may call it too). */
    public void hideControlPanel() {
        if (controlPanel != null) {
            ((ViewGroup) findViewById(R.id.main_container)).removeView(controlPanel);
            controlPanel = null;
        }
    }

    // App picker results

    /** Puts the app picked in AppsListActivity on the first free desktop tile. */
    private void onAppPicked(Intent data) {
        AppInfo app = new AppInfo();
        // The extras are read field by field; a missing isCurrentUser is treated as the current
        // user.
        app.userId = data.getStringExtra("userId");
        app.pkg = data.getStringExtra("pkg");
        app.activityInfoName = data.getStringExtra("activity_info");
        app.isLocked = data.getBooleanExtra("isLocked", false);
        app.isCurrentUser = data.getBooleanExtra("isCurrentUser", true);
        ActivityInfo info = LauncherUtils.getActivityInfo(this, app.pkg, app.activityInfoName);
        // The label falls back to the package name when the activity can't be found.
        app.label = info == null ? app.pkg : info.loadLabel(getPackageManager()).toString();
        // addToDesktop returns false when there is no free tile.
        if (!DesktopAppLocker.addToDesktop(desktopView, appIcon(app))) {
            Toast.makeText(this, "The desktop is full", Toast.LENGTH_SHORT).show();
        }
    }

    /** Files the apps checked in AppsListActivity into their folder, each label once. */
    private void onAppsAddedToFolder(Intent data) {
        String folderName = data.getStringExtra("folderName");
        ArrayList<AppInfo> apps = data.getParcelableArrayListExtra("selectedApps");
        for (AppInfo app : apps) {
            // Apps are kept unique by label within the folder, so a second app with the same label
            // is not added.
            if (DesktopItemDao.getItemByLabel(app.label, folderName).isEmpty()) {
                DesktopAppLocker.addToFolder(folderName, appIcon(app));
            }
        }
    }

    /**
     * Copies the app fields into a desktop item of type "AppIcon", for both the desktop and
     * folders.
     */
    private static DesktopItem appIcon(AppInfo app) {
        DesktopItem item = new DesktopItem();
        item.type = "AppIcon";
        item.label = app.label;
        item.pkg = app.pkg;
        item.userId = app.userId;
        item.infoName = app.activityInfoName;
        item.isLocked = app.isLocked;
        item.isCurrentUser = app.isCurrentUser;
        return item;
    }
}

/*
 * Lists the device's launchable apps so the user can pick one, or several for a folder, and
 * returns the choice to the caller as an activity result. onCreate reads the intent extras and the
 * locked-app records, then loadApps builds the full list in apps, sending each entry through
 * addAppsToList to mark locked apps and drop ones already in the target folder. loadListView
 * copies apps into applications, the list the adapter actually shows, and a search field rebuilds
 * applications through getFilteredList. addClickListener wires the OK, cancel and row taps, which
 * finish with the chosen data.
 */
package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.calroro.metrow10launcher.adapter.AppsListAdapter;
import com.calroro.metrow10launcher.database.LockedAppDao;
import com.calroro.metrow10launcher.database.LockedApp;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;
import com.calroro.metrow10launcher.icons.UserProfile;
import com.calroro.metrow10launcher.model.AppInfo;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsListActivity extends Activity {
    /**
     * Caller-supplied name, sent back unchanged in the single-pick result.
     */
    private String name;
    /**
     * Full list of every app found, unfiltered by the search text.
     */
    private ArrayList<AppInfo> apps;
    private ListView list;
    /**
     * When non-null, apps already stored under this folder are hidden and the OK button counts
     * against its contents.
     */
    private String folderName;
    private boolean isAddApps;
    private AppsListAdapter adapter;
    /**
     * Work-profile user per userId, filled only for apps outside the current user and handed to
     * the adapter.
     */
    private HashMap<String, UserProfile> userManagerHashMap = new HashMap<>();
    /**
     * Shown rows; the adapter holds this same instance, so it is cleared and refilled in place and
     * never replaced.
     */
    private ArrayList<AppInfo> applications = new ArrayList<>();
    public LockedAppDao lockedAppDAO;
    public List<LockedApp> lockedApps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applist_activity);
        name = getIntent().getStringExtra("name");
        isAddApps = getIntent().getBooleanExtra("isAddApps", false);
        folderName = getIntent().getStringExtra("folderName");
        lockedAppDAO = new LockedAppDao();
        // Loaded before loadApps because addAppsToList reads lockedApps to set isLocked.
        lockedApps = lockedAppDAO.getAll();

        // Order matters: loadListView reads apps, and addClickListener needs list, which
        // loadListView assigns.
        loadApps();
        loadListView();
        addClickListener();
    }

    /**
     * A locked record matches only when label, package and user flag are all equal, so the same
     * package in a work profile is tracked apart.
     */
    private void addAppsToList(AppInfo appInfo, ArrayList<DesktopItem> desktopItems) {
        if (lockedApps != null && lockedApps.size() > 0) {
            for (int k = 0; k < lockedApps.size(); k++) {
                if (lockedApps.get(k).name.equals(appInfo.label)
                        && lockedApps.get(k).pkg.equals(appInfo.pkg)
                        && lockedApps.get(k).isCurrentUser == appInfo.isCurrentUser) {
                    appInfo.isLocked = true;
                    break;
                }
            }
        }
        // The folder check ignores the activity name, so any launcher activity of a package
        // already in the folder for that user is skipped.
        if (folderName != null) {
            boolean isInFolder = false;
            for (int i = 0; i < desktopItems.size(); i++) {
                if (desktopItems.get(i).pkg.equals(appInfo.pkg) && desktopItems.get(i).isCurrentUser == appInfo.isCurrentUser) {
                    isInFolder = true;
                }
            }
            if (!isInFolder) {
                apps.add(appInfo);
            }
        } else {
            apps.add(appInfo);
        }
    }

    /**
     * Any exception is printed and swallowed, so apps can end up holding only the entries added
     * before the failure.
     */
    private void loadApps() {
        try {
            ArrayList<DesktopItem> desktopItems = new ArrayList<>();
            if (folderName != null) {
                desktopItems = DesktopAppLocker.getData(folderName, "ASC");
            }
            PackageManager packManager = getPackageManager();
            if (apps != null) {
                apps.clear();
            } else {
                apps = new ArrayList<>();
            }

            if (!userManagerHashMap.isEmpty()) {
                userManagerHashMap.clear();
            }

            // From Lollipop, apps are enumerated per user profile so work-profile apps appear too;
            // older versions query launcher activities of the current user only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UserManager userManager = (UserManager) this.getSystemService(Context.USER_SERVICE);
                LauncherApps launcher = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
                if (userManager != null) {
                    List<UserHandle> profiles = userManager.getUserProfiles();
                    for (UserHandle user : profiles) {
                        long serialNumberForUser = userManager.getSerialNumberForUser(user);
                        UserProfile userProfile = new UserProfile(serialNumberForUser, user);
                        List<LauncherActivityInfo> activities = null;

                        if (launcher != null) {
                            activities = launcher.getActivityList(null, user);
                            for (LauncherActivityInfo activityInfo : activities) {
                                ApplicationInfo appInfo = activityInfo.getApplicationInfo();
                                // Builds a per-activity key from package and activity name, then
                                // passes it through the profile to make it distinct per user.
                                String userId = "(none)://" + appInfo.packageName + "/" + activityInfo.getName();
                                userId = userProfile.addUserSuffixToString(userId, '/');
                                AppInfo app = new AppInfo();
                                app.userId = userId;
                                app.label = activityInfo.getLabel().toString();
                                app.pkg = appInfo.packageName;
                                app.activityInfoName = activityInfo.getName();
                                app.isSorted = false;
                                app.isCurrentUser = userProfile.isCurrentUser();

                                // Only apps of other profiles are recorded, so a missing map entry
                                // means the current user.
                                if (!userProfile.isCurrentUser()) {
                                    userManagerHashMap.put(userId, userProfile);
                                }
                                addAppsToList(app, desktopItems);
                            }
                        }
                    }
                }
            } else {
                // Entries from this branch keep AppInfo's default userId and isCurrentUser, since
                // neither is set here.
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> availableActivities = packManager.queryIntentActivities(i, 0);
                for (ResolveInfo ri : availableActivities) {
                    AppInfo app = new AppInfo();
                    app.label = ri.loadLabel(packManager).toString();
                    app.pkg = ri.activityInfo.packageName;
                    app.activityInfoName = ri.activityInfo.name;
                    addAppsToList(app, desktopItems);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadListView() {
        EditText et = findViewById(R.id.search_field);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list; anything else filters on its upper-cased
                // form.
                if (!s.toString().equals("")) {
                    getFilteredList(s.toString().toUpperCase());
                } else {
                    apps.addAll(LauncherUtils.sortAppsAlphabetically(apps));
                    applications.clear();
                    applications.addAll(apps);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        list = findViewById(R.id.apps_list);

        apps.addAll(LauncherUtils.sortAppsAlphabetically(apps));
        applications.clear();
        applications.addAll(apps);
        if (isAddApps) {
            findViewById(R.id.buttons_layout).setVisibility(View.VISIBLE);
            // In add-apps mode the button bar is shown and the adapter gets true, letting rows be
            // selected for the OK button.
            adapter = new AppsListAdapter(AppsListActivity.this, applications, true, userManagerHashMap);
        } else {
            adapter = new AppsListAdapter(AppsListActivity.this, applications, false, userManagerHashMap);
        }

        list.setAdapter(adapter);

    }

    /**
     * Both label and query are upper-cased, so a row matches when the query appears anywhere in
     * the label regardless of case; null entries and null labels are skipped.
     */
    private void getFilteredList(String searchString) {
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i) != null) {
                if (apps.get(i).label != null) {
                    if (apps.get(i).label.toUpperCase().startsWith(searchString)
                            || apps.get(i).label.toUpperCase().contains(searchString)) {
                        list.add(apps.get(i));
                    }
                }
            }
        }
        list = LauncherUtils.sortAppsAlphabetically(list);
        applications.clear();
        applications.addAll(list);
        adapter.notifyDataSetChanged();

    }

    private void addClickListener() {
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Room left in the folder out of 20; for example 17 stored items leave 3, and
                // picking 5 shows "You have selected 2 extra app(s)" and keeps the screen open.
                int remainingCount = 20 - DesktopAppLocker.getData(folderName, "ASC").size();
                ArrayList<AppInfo> selectedApps = new ArrayList<>();
                // Selection is read from apps, not applications, so apps picked before a search
                // narrowed the list still count.
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).isSelected) {
                        selectedApps.add(apps.get(i));
                    }
                }
                if (selectedApps.size() <= remainingCount) {
                    Intent i = new Intent();
                    i.putExtra("folderName", folderName);
                    i.putParcelableArrayListExtra("selectedApps", selectedApps);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    Toast.makeText(AppsListActivity.this, "You have selected " + (selectedApps.size() - remainingCount) + " extra app(s)", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent data = new Intent();
                // Reads from applications because the position refers to the filtered rows on
                // screen, not to apps.
                data.putExtra("userId", applications.get(position).userId);
                data.putExtra("name", name);
                data.putExtra("pkg", applications.get(position).pkg);
                data.putExtra("activity_info", applications.get(position).activityInfoName);
                data.putExtra("isLocked", applications.get(position).isLocked);
                data.putExtra("isCurrentUser", applications.get(position).isCurrentUser);
                LauncherUtils.hideKeyboard(AppsListActivity.this);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }


}

/*
 * Gathers static helpers for the launcher's screens: unit conversion and icon bitmaps, file-type
 * checks and explorer row text, sorting of app lists, the long-press popup with app shortcuts, and
 * backup of the desktop database and default preferences to a folder on external storage. The
 * backup methods come in pairs: exportDatabase and exportSharedPref write the two files that
 * importDatabase and importSharedPrefs read back. The database copy closes and reopens
 * DesktopDatabase around the file copy.
 */
package com.calroro.metrow10launcher.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.os.Process;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.metrow10launcher.adapter.LongClickAdapter;
import com.calroro.metrow10launcher.adapter.ShortcutAdapter;
import com.calroro.metrow10launcher.icons.UserProfile;
import com.calroro.metrow10launcher.interfaces.ConsentFormCallback;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.model.AppInfo;
import com.calroro.metrow10launcher.model.FileEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.marwa.launchers.metro.R;

import launcher.database.DesktopDatabase;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers shared by the launcher's screens.
 */
public class LauncherUtils {

    /**
     * Scales by the display density, so 200 dp at density 2.0 gives 400.0 px; callers cast the
     * float to int, which truncates any fraction.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The drawable drawn on a square bitmap of the given size in dp; null for no drawable. */
    public static Bitmap drawableToBmp(Context context, Drawable drawable, int sizeDp) {
        if (drawable == null) {
            return null;
        }
        // A size of 48 dp on a screen of density 2.75 gives 132.0, so the bitmap is 132 by 132;
        // the drawable is stretched over the whole square whatever its own aspect ratio.
        int size = (int) convertDpToPixel(sizeDp, context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null instead of throwing when the activity is not found or the lookup fails with a
     * runtime error, so callers only need to test for null.
     */
    public static ActivityInfo getActivityInfo(Context context, String pkg, String activity) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activity), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The icon of the app a desktop tile stands for, or null when the app is gone. */
    public static Bitmap getAppsBitmap(Context context, DesktopItem item) {
        // Tries the named activity's icon first, then the package's application icon; a package
        // that is not installed ends the method with null before any bitmap is made. With a null
        // pkg no lookup runs, and a null drawable is passed on to
        // DesktopAppLocker.drawableToBitmap.
        Drawable drawable = null;
        PackageManager pm = context.getPackageManager();
        if (item.pkg != null && item.infoName != null) {
            ActivityInfo info = getActivityInfo(context, item.pkg, item.infoName);
            if (info != null) {
                drawable = info.loadIcon(pm);
            }
        }
        if (drawable == null && item.pkg != null) {
            try {
                drawable = pm.getApplicationIcon(item.pkg);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return DesktopAppLocker.drawableToBitmap(context, drawable, true);
    }

    public static File getDownloadsFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getDocumentsFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    public static File getPicturesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static File getDcimFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    public static void hideKeyboard(Activity activity) {
        // Hiding the keyboard needs the window token of the focused view; with nothing focused,
        // the call does nothing.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Takes the text after the last dot and lower-cases it, so Photo.JPG gives jpg and
     * archive.tar.gz gives gz; a name with no dot gives null, and so does an extension that
     * MimeTypeMap does not know.
     */
    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public static boolean isPicture(File file) {
        String type = mimeType(file);
        // Also requires a regular file, so a folder named like holiday.png is not a picture;
        // isAudio and isVideo apply the same rule with their own type prefix.
        return file.isFile() && type != null && type.startsWith("image/");
    }

    public static boolean isAudio(File file) {
        String type = mimeType(file);
        return file.isFile() && type != null && type.startsWith("audio/");
    }

    public static boolean isVideo(Context context, File file) {
        String type = mimeType(file);
        return file.isFile() && type != null && type.startsWith("video/");
    }

    /** A folder's icon, or the generic file icon. */
    public static Drawable getIcon(Activity activity, File file) {
        return ContextCompat.getDrawable(activity, file.isDirectory() ? R.drawable.dir_icon : R.drawable.explorer_file);
    }

    /** A folder's item count, or a file's size and date. */
    public static String prepareMeta(FileEntry entry, Activity activity) {
        File file = entry.getPath();
        // An unreadable folder makes list return null, which shows as 0 items; the singular is
        // used only at exactly 1, giving 1 item, 0 items or 5 items.
        if (file.isDirectory()) {
            String[] children = file.list();
            int count = children == null ? 0 : children.length;
            return count + (count == 1 ? " item" : " items");
        }
        // A file shows its short size, two spaces, and then its last change date as day, short
        // month and four-digit year.
        return Formatter.formatShortFileSize(activity, file.length()) + "  "
                + DateFormat.format("dd MMM yyyy", file.lastModified());
    }

    /**
     * Returns the apps sorted by label in a new list and empties the given one, so that callers
     * write apps.addAll(sortAppsAlphabetically(apps)).
     */
    public static ArrayList<AppInfo> sortAppsAlphabetically(ArrayList<AppInfo> apps) {
        // Sorts a copy, so the input list is emptied only after the copy is taken.
        // compareToIgnoreCase puts A, b, C in that order, where a plain compare would give A, C,
        // b, and Collections.sort keeps apps with equal labels in their old order.
        ArrayList<AppInfo> sorted = new ArrayList<>(apps);
        Collections.sort(sorted, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        for (AppInfo app : sorted) {
            app.isSorted = true;
        }
        apps.clear();
        return sorted;
    }

    public static Drawable getShortcutIcon(Activity activity, LauncherApps launcherApps, ShortcutInfo shortcutInfo) {
        if (launcherApps == null) {
            return null;
        }
        return launcherApps.getShortcutIconDrawable(shortcutInfo, activity.getResources().getDisplayMetrics().densityDpi);
    }

    public static void startShortcut(LauncherApps launcherApps, ShortcutInfo shortcutInfo) {
        if (launcherApps != null) {
            launcherApps.startShortcut(shortcutInfo, null, null);
        }
    }

    /** The long-press popup of a start-menu app: its options and, from API 25, its shortcuts. */
    public static void showPopup(Activity activity, AppAttributes app, int row, View anchor, int column, UserProfile userProfile) {
        View view = activity.getLayoutInflater().inflate(R.layout.startmenu_popup, null);
        // The popup is 200 dp wide, as tall as its content, and focusable, so it takes the key
        // focus while it is shown.
        PopupWindow popup = new PopupWindow(view, (int) convertDpToPixel(200, activity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RecyclerView options = view.findViewById(R.id.startmenu_options);
        options.setLayoutManager(new LinearLayoutManager(activity));
        options.setAdapter(new LongClickAdapter(activity, app, row, column, popup));
        LauncherApps launcherApps = (LauncherApps) activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // The SDK check comes first, so hasShortcutHostPermission, which was added in API 25, is
        // never called on older systems; the permission is held only by the default home app, and
        // without it the popup shows the options alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && launcherApps.hasShortcutHostPermission()) {
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            query.setPackage(app.pkg);
            // Asks for the dynamic, manifest and pinned shortcuts of this one package together.
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                    | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            RecyclerView shortcuts = view.findViewById(R.id.startmenu_shortcuts);
            shortcuts.setLayoutManager(new LinearLayoutManager(activity));
            // Queries the profile the app belongs to, or the calling user when no profile is
            // given.
            shortcuts.setAdapter(new ShortcutAdapter(activity, launcherApps.getShortcuts(query,
                    userProfile != null ? userProfile.getRealHandle() : Process.myUserHandle()), popup));
        }
        popup.showAsDropDown(anchor);
    }

    /** The folder the explorer's Delete moves files to; it lies outside the backup folder. */
    public static File getRecycleBinFolder(Context context) {
        // The folder is created on each call if it is absent, under the app's own external files
        // folder; if mkdirs fails, the File is returned anyway.
        File folder = new File(context.getExternalFilesDir(null), "RecycleBin");
        folder.mkdirs();
        return folder;
    }

    /** The backup folder: the database file and the preferences file. */
    public static File getAppDir(Context context) {
        // Builds the path only. copyDatabase creates the folder, so a preferences export needs it
        // to exist already; otherwise opening the file fails and false is returned.
        return new File(Environment.getExternalStorageDirectory(), "MetroLauncherBackup");
    }

    private static final String PREFS_FILE = "preferences.json";

    public static boolean exportDatabase(Context context) {
        return copyDatabase(context, true);
    }

    /** Writes the default preferences (booleans, ints, strings and string sets) as one JSON file. */
    public static boolean exportSharedPref(Context context) {
        // JSONObject wraps each string set as a JSONArray, which is how importSharedPrefs tells
        // sets apart from plain strings when it reads them back.
        String json = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getAll()).toString();
        try (OutputStream out = new FileOutputStream(new File(getAppDir(context), PREFS_FILE))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean importDatabase(Context context) throws IOException {
        return copyDatabase(context, false);
    }

    /** Replaces the default preferences with the backed-up ones. */
    public static boolean importSharedPrefs(Context context) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole file is read here, and a missing file throws at this point, before the
        // preferences are touched.
        copy(new FileInputStream(new File(getAppDir(context), PREFS_FILE)), bytes);
        // clear is staged in the same editor as the puts, and only commit applies them. Keys
        // missing from the backup are therefore removed, and a JSON error that returns false early
        // leaves the old preferences as they were.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit().clear();
        try {
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (key.equals("isAdEnabled")) {
                    // Nothing in the launcher turns ads off; a backup file can't either.
                    continue;
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    // org.json gives an Integer for small whole numbers; any other value,
                    // including a Long or a Double, falls to the last branch and is stored as its
                    // text.
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof JSONArray) {
                    Set<String> set = new HashSet<>();
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        set.add(((JSONArray) value).getString(i));
                    }
                    editor.putStringSet(key, set);
                } else {
                    editor.putString(key, value.toString());
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return editor.commit();
    }

    /** Closes the database so its file is complete, copies it to or from the backup folder, opens it again. */
    private static boolean copyDatabase(Context context, boolean export) {
        File db = context.getDatabasePath(DesktopDatabase.NAME);
        File backup = new File(getAppDir(context), DesktopDatabase.NAME);
        getAppDir(context).mkdirs();
        // Closes the open connection first so that nothing writes the file during the copy; the
        // finally block reopens it whether or not the copy worked, so DesktopDatabase.get works
        // again afterwards.
        DesktopDatabase.reset();
        try {
            // The input stream is opened first, so when the source is missing the exception comes
            // before the target is opened, and the target file is left as it was.
            copy(new FileInputStream(export ? db : backup), new FileOutputStream(export ? backup : db));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            DesktopDatabase.init(context);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Closes both streams when done or on error; reading stops at the end of the stream, when
        // read returns -1.
        try (in; out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** There is no consent form to show: the ad request is built at once. */
    public static void updateConsentForm(Activity activity, ConsentFormCallback callback) {
        // The callback runs at once, on the calling thread, with a default AdRequest.
        callback.onSuccess(new AdRequest.Builder().build());
    }

    public static void loadBanner(AdView adView, AdRequest request, Activity activity) {
        adView.loadAd(request);
    }
}

package com.calroro.metrow10launcher.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.calroro.metrow10launcher.icons.UserProfile;
import com.calroro.metrow10launcher.interfaces.ConsentFormCallback;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.model.AppInfo;
import com.calroro.metrow10launcher.model.FileEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.marwa.launchers.metro.R;

import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Helpers shared by the launcher's screens.
 */
public class LauncherUtils {

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The drawable drawn on a square bitmap of the given size in dp; null for no drawable. */
    public static Bitmap drawableToBmp(Activity activity, Drawable drawable, int sizeDp) {
        if (drawable == null) {
            return null;
        }
        int size = (int) convertDpToPixel(sizeDp, activity);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    public static ActivityInfo getActivityInfo(Context context, String pkg, String activity) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activity), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The icon of the app a desktop tile stands for, or null when the app is gone. */
    public static Bitmap getAppsBitmap(Context context, DesktopItem item) {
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
        return file.isFile() && type != null && type.startsWith("image/");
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
        if (file.isDirectory()) {
            String[] children = file.list();
            int count = children == null ? 0 : children.length;
            return count + (count == 1 ? " item" : " items");
        }
        return Formatter.formatShortFileSize(activity, file.length()) + "  "
                + DateFormat.format("dd MMM yyyy", file.lastModified());
    }

    /**
     * Returns the apps sorted by label in a new list and empties the given one, so that callers
     * write apps.addAll(sortAppsAlphabetically(apps)).
     */
    public static ArrayList<AppInfo> sortAppsAlphabetically(ArrayList<AppInfo> apps) {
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

    // SKELETON below: to be written by the issues named.

    /** Issue "Start menu". */
    public static void showPopup(Activity activity, AppAttributes app, int row, View anchor, int column, UserProfile userProfile) {
    }

    /** The folder the explorer's Delete moves files to; it lies outside the backup folder. */
    public static File getRecycleBinFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "RecycleBin");
        folder.mkdirs();
        return folder;
    }

    /** Issue "Settings". */
    public static File getAppDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "MetroLauncherBackup");
    }

    public static boolean exportDatabase(Context context) {
        return false;
    }

    public static boolean exportSharedPref(Context context) {
        return false;
    }

    public static boolean importDatabase(Context context) throws IOException {
        return false;
    }

    public static boolean importSharedPrefs(Context context) throws IOException {
        return false;
    }

    public static void updateConsentForm(Activity activity, ConsentFormCallback callback) {
    }

    public static void loadBanner(AdView adView, AdRequest request, Activity activity) {
    }
}

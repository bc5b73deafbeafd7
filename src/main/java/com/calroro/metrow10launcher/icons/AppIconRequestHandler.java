/*
 * Resolves launcher app icons for Picasso requests that use the app-icon scheme. getUri wraps a
 * key into such a URI, canHandleRequest claims the request by scheme, and load matches the key
 * against the caller-owned two-level apps list. The key is an AppInfo's label, userId and pkg
 * joined together. For the current user, or before Lollipop, the icon comes from the app's
 * ActivityInfo. Other users get a profile-badged icon from LauncherApps, found through the
 * userId-to-UserProfile map.
 */
package com.calroro.metrow10launcher.icons;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.calroro.metrow10launcher.item.ListItem;
import com.calroro.metrow10launcher.model.AppInfo;
import com.calroro.metrow10launcher.util.IconUtils;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class AppIconRequestHandler extends RequestHandler {

    private Activity context;
    private static final String SCHEME_APP_ICON = "app-icon";
    private PackageManager mPackageManager;
    private ArrayList<ArrayList<ListItem>> apps;
    private HashMap<String, UserProfile> userManagerHashMap;

    public AppIconRequestHandler(Activity context, ArrayList<ArrayList<ListItem>> apps, HashMap<String, UserProfile> userManagerHashMap) {
        this.context = context;
        mPackageManager = context.getPackageManager();
        this.apps = apps;
        this.userManagerHashMap = userManagerHashMap;
    }

    /**
     * The path becomes the scheme-specific part, so load reads back exactly this key:
     * getUri("Mail0com.example.mail") gives app-icon:Mail0com.example.mail.
     */
    public static Uri getUri(String path) {
        return Uri.fromParts(SCHEME_APP_ICON, path, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_APP_ICON.equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request request, int networkPolicy) {
        String key = request.uri.getSchemeSpecificPart();
        int foundRow = -1;
        int foundColumn = -1;
        // Find the app whose label + userId + package matches the requested key
        for (int row = 0; row < apps.size(); row++) {
            for (int column = 0; column < apps.get(row).size(); column++) {
                // Section entries are headers, not AppInfo, so they are skipped before the cast.
                if (!apps.get(row).get(column).isSection()) {
                    // Plain concatenation with no separator: label "Mail", userId "0" and pkg
                    // "com.example.mail" give "Mail0com.example.mail".
                    String appKey = ((AppInfo) apps.get(row).get(column)).label +
                            ((AppInfo) apps.get(row).get(column)).userId +
                            ((AppInfo) apps.get(row).get(column)).pkg;
                    if (appKey.equals(key)) {
                        foundRow = row;
                        foundColumn = column;
                        break;
                    }
                }
            }
        }

        AppInfo app = (AppInfo) apps.get(foundRow).get(foundColumn);
        Bitmap iconBitmap = null;
        // Before Lollipop LauncherApps has no per-user activity lists, and for the current user
        // the plain ActivityInfo icon is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || app.isCurrentUser) {

            // The calendar package takes its drawable through IconUtils instead of
            // ActivityInfo.loadIcon.
            if ("com.google.android.calendar".equals(app.pkg)) {
                // Special case for google calendar
                Drawable drawable = IconUtils.getDrawable(context, "com.google.android.calendar", app.activityInfoName);
                iconBitmap = LauncherUtils.drawableToBmp(context, drawable, 35);
            } else {
                ActivityInfo info = LauncherUtils.getActivityInfo(context, app.pkg, app.activityInfoName);
                if (info != null) {
                    Drawable drawable = info.loadIcon(mPackageManager);
                    iconBitmap = LauncherUtils.drawableToBmp(context, drawable, 35);
                }
            }
        } else {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            if (launcherApps != null) {
                // The userId string is the map key; with no profile entry, no icon is produced and
                // load returns null.
                UserProfile userProfile = userManagerHashMap.get(app.userId);
                if (userProfile != null) {
                    LauncherActivityInfo info = launcherApps.getActivityList(app.pkg, userProfile.getRealHandle()).get(0);
                    // Density 0 asks for the default density, and the badged icon carries the
                    // profile badge for non-current users.
                    Drawable drawable = info.getBadgedIcon(0);
                    iconBitmap = LauncherUtils.drawableToBmp(context, drawable, 35);
                }
            }
        }


        // A null result leaves Picasso with no bitmap for this request.
        if (iconBitmap == null) {
            return null;
        }
        return new RequestHandler.Result(iconBitmap, Picasso.LoadedFrom.DISK);
    }
}

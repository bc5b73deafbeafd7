/*
 * Performs the same app-icon lookup as the grouped-list handler, but over a flat List<AppInfo>.
 * load turns the URI's scheme-specific part back into a label+userId+pkg key and scans the list
 * for the first matching entry. It then builds the bitmap from ActivityInfo for the current user
 * or before Lollipop, or from LauncherApps with a profile badge for other users. The list and the
 * userId-to-UserProfile map are owned by the caller and read at load time.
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

import com.calroro.metrow10launcher.model.AppInfo;
import com.calroro.metrow10launcher.util.IconUtils;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.HashMap;
import java.util.List;

public class AppListIconRequestHandler extends RequestHandler {

    private Activity context;
    private static final String SCHEME_APP_ICON = "app-icon";
    private PackageManager mPackageManager;
    private List<AppInfo> apps;
    private HashMap<String, UserProfile> userManagerHashMap;

    public AppListIconRequestHandler(Activity context, List<AppInfo> apps, HashMap<String, UserProfile> userManagerHashMap) {
        this.context = context;
        mPackageManager = context.getPackageManager();
        this.apps = apps;
        this.userManagerHashMap = userManagerHashMap;
    }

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
        // Stays -1 until a match is found; the key is expected to come from getUri with an entry
        // of this same list.
        int foundPosition = -1;
        // Find the app whose label + userId + package matches the requested key
        for (int position = 0; position < apps.size(); position++) {

            // For label "Mail", userId "0" and pkg "com.example.mail", the key
            // "Mail0com.example.mail" matches, and the break keeps the first such position.
            String appKey = apps.get(position).label +
                    apps.get(position).userId +
                    apps.get(position).pkg;
            if (appKey.equals(key)) {
                foundPosition = position;
                break;
            }
        }

        Bitmap iconBitmap = null;
        // Before Lollipop, or for the current user, the icon comes from the package's ActivityInfo
        // rather than LauncherApps.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || apps.get(foundPosition).isCurrentUser) {

            // The calendar package takes its drawable through IconUtils instead of
            // ActivityInfo.loadIcon.
            if ("com.google.android.calendar".equals(apps.get(foundPosition).pkg)) {
                // Special case for google calendar
                Drawable drawable = IconUtils.getDrawable(context, "com.google.android.calendar", apps.get(foundPosition).activityInfoName);
                iconBitmap = LauncherUtils.drawableToBmp(context, drawable, 35);
            } else {
                ActivityInfo info = LauncherUtils.getActivityInfo(context, apps.get(foundPosition).pkg, apps.get(foundPosition).activityInfoName);
                if (info != null) {
                    Drawable drawable = info.loadIcon(mPackageManager);
                    iconBitmap = LauncherUtils.drawableToBmp(context, drawable, 35);
                }
            }
        } else {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            if (launcherApps != null) {
                // With no profile for this userId, iconBitmap stays null and load returns null.
                UserProfile userProfile = userManagerHashMap.get(apps.get(foundPosition).userId);
                if (userProfile != null) {
                    // Takes the first activity the package exposes for that profile;
                    // getBadgedIcon(0) then uses the default density.
                    LauncherActivityInfo info = launcherApps.getActivityList(apps.get(foundPosition).pkg, userProfile.getRealHandle()).get(0);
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

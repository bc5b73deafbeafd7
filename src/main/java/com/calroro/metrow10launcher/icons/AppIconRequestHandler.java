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

/**
 * Picasso handler for "app-icon" URIs over a sectioned app list. The URI's scheme-specific part is
 * the key label + userId + pkg.
 */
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
     * For example, label "Mail", userId "0" and pkg "com.example.mail" give the path
     * "Mail0com.example.mail".
     */
    public static Uri getUri(String path) {
        return Uri.fromParts(SCHEME_APP_ICON, path, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_APP_ICON.equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request request, int i) {
        String pkg = request.uri.getSchemeSpecificPart();
        int foundPosition_1 = -1;
        int foundPosition_2 = -1;
        // Find the app whose label + userId + package matches the requested key
        for (int position_1 = 0; position_1 < apps.size(); position_1++) {
            for (int position_2 = 0; position_2 < apps.get(position_1).size(); position_2++) {
                // Section entries are skipped because only non-section entries are cast to
                // AppInfo.
                if (!apps.get(position_1).get(position_2).isSection()) {
                    String tile = ((AppInfo) apps.get(position_1).get(position_2)).label +
                            ((AppInfo) apps.get(position_1).get(position_2)).userId +
                            ((AppInfo) apps.get(position_1).get(position_2)).pkg;
                    if (tile.equals(pkg)) {
                        foundPosition_1 = position_1;
                        foundPosition_2 = position_2;
                        break;
                    }
                }
            }
        }

        AppInfo app = (AppInfo) apps.get(foundPosition_1).get(foundPosition_2);
        Bitmap loadIconController = null;
        // Before Lollipop, or for the current user's apps, the icon comes from PackageManager.
        // Apps of other profiles go through LauncherApps with that profile's user handle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || app.isCurrentUser) {

            // The Google Calendar icon is loaded through IconUtils instead of from the activity's
            // own icon.
            if ("com.google.android.calendar".equals(app.pkg)) {
                // Special case for google calendar
                Drawable drawable = IconUtils.getDrawable(context, "com.google.android.calendar", app.activityInfoName);
                loadIconController = LauncherUtils.drawableToBmp(context, drawable, 35);
            } else {
                ActivityInfo info = LauncherUtils.getActivityInfo(context, app.pkg, app.activityInfoName);
                if (info != null) {
                    Drawable drawable = info.loadIcon(mPackageManager);
                    loadIconController = LauncherUtils.drawableToBmp(context, drawable, 35);
                }
            }
        } else {
            LauncherApps launcherApps = null;
            launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            if (launcherApps != null) {
                // If the app's userId has no entry in the map, no icon is loaded and the request
                // returns null.
                UserProfile userProfile = userManagerHashMap.get(app.userId);
                if (userProfile != null) {
                    // The first launcher activity the package has for that user supplies the icon.
                    LauncherActivityInfo info = launcherApps.getActivityList(app.pkg, userProfile.getRealHandle()).get(0);
                    // A density of 0 asks for the icon at the default density.
                    Drawable drawable = info.getBadgedIcon(0);
                    loadIconController = LauncherUtils.drawableToBmp(context, drawable, 35);
                }
            }
        }


        // A null result makes Picasso treat the request as failed.
        if (loadIconController == null) {
            return null;
        }
        return new RequestHandler.Result(loadIconController, Picasso.LoadedFrom.DISK);
    }
}

/*
 * Builds the Wallpaper submenu, whose single entry opens BackgroundSelection.
 */
package launcher.menus;

import android.content.Context;
import android.content.Intent;

import com.calroro.metrow10launcher.background.BackgroundSelection;

import desktop.CustomViews.DesktopView;

/**
 * The desktop menu's Wallpaper submenu: Change background.
 */
public class WallpaperMenu extends TextMenu {

    public WallpaperMenu(Context context, DesktopView desktopView) {
        super(context, desktopView);
    }

    public void createMenu() {
        // Started with plain startActivity, unlike the other menu activities, so MainActivity gets
        // no result back.
        addItem("Change background", () -> context.startActivity(new Intent(context, BackgroundSelection.class)));
    }
}

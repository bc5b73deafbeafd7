/*
 * Builds the long-press menu of the empty desktop. Add app and Settings start activities for
 * results that MainActivity handles. Widgets, Wallpaper and Customize ask the DesktopView to open
 * the matching submenu. New folder stores and shows an app folder tile on its own.
 */
package launcher.menus;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.AppsListActivity;
import com.calroro.metrow10launcher.activity.LauncherSettingsActivity;
import com.calroro.metrow10launcher.activity.MainActivity;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;

/**
 * Long-press menu of the empty desktop: Add app, New folder, Widgets, Wallpaper, Customize,
 * Settings.
 */
public class DesktopMenu extends TextMenu {

    public DesktopMenu(Context context, DesktopView desktopView) {
        super(context, desktopView);
    }

    public void createMenu() {
        addItem("Add app", () -> startForResult(new Intent(context, AppsListActivity.class), MainActivity.REQUEST_PICK_APP));
        addItem("New folder", this::newFolder);
        // The submenus are created and positioned by DesktopView, and this menu is already hidden
        // by TextMenu.addItem's click handler before that happens.
        addItem("Widgets", () -> desktopView.createWidgetsMenu());
        addItem("Wallpaper", () -> desktopView.createWallpaperMenu());
        addItem("Customize", () -> desktopView.createCustomizeMenu());
        addItem("Settings", () -> startForResult(new Intent(context, LauncherSettingsActivity.class),
                MainActivity.REQUEST_SETTINGS));
    }

    /** Puts an app folder, named "New folder" or "New folder (n)" when that is taken, on a free tile. */
    private void newFolder() {
        String label = "New folder";
        // Tries names in order until one has no row in "Desktop". If "New folder" is taken, n=2
        // gives "New folder (2)"; if that is taken too, "New folder (3)", and so on. Folders
        // stored elsewhere are not checked.
        for (int n = 2; DesktopItemDao.getItemByLabel(label, "Desktop").size() > 0; n++) {
            label = "New folder (" + n + ")";
        }
        DesktopItem item = new DesktopItem();
        item.type = "AppFolderIcon";
        item.resIdName = "app_folder";
        item.label = label;
        // addToDesktop reuses the first "AppEmpty" tile of desktopView.mViews and returns false
        // when there is none, so the folder is not stored at all in that case.
        if (!DesktopAppLocker.addToDesktop(desktopView, item)) {
            Toast.makeText(context, "No free tile on the desktop", Toast.LENGTH_SHORT).show();
        }
    }
}

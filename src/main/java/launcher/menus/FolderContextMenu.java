/*
 * Builds the long-press menu of an app folder tile, keeping the tile for its actions. Open shows
 * the folder window by label, and Add apps starts the app list in add mode for a REQUEST_ADD_APPS
 * result. Delete folder removes the filed apps and then empties the tile.
 */
package launcher.menus;

import android.content.Context;
import android.content.Intent;

import com.calroro.metrow10launcher.activity.AppsListActivity;
import com.calroro.metrow10launcher.activity.MainActivity;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;

/**
 * Long-press menu of an app folder tile: Open, Add apps, Delete folder.
 */
public class FolderContextMenu extends TextMenu {
    private final DesktopItem item;

    public FolderContextMenu(Context context, DesktopItem item, DesktopView desktopView) {
        super(context, desktopView);
        this.item = item;
    }

    public void createMenu() {
        addItem("Open", () -> desktopView.createFolderWindow(item.label));
        // isAddApps and folderName tell AppsListActivity which folder, by label, the picked apps
        // go into.
        addItem("Add apps", () -> startForResult(new Intent(context, AppsListActivity.class)
                .putExtra("isAddApps", true).putExtra("folderName", item.label), MainActivity.REQUEST_ADD_APPS));
        addItem("Delete folder", () -> {
            // This must come before removeTile, because removeTile sets the label to "". Run
            // afterwards, it would delete the rows of a folder named "" instead.
            DesktopItemDao.deleteFolder(item.label);
            removeTile(item);
        });
    }
}

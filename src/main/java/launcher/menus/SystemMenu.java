/*
 * Builds the long-press menu of a system tile or a locked app folder. Open shows the folder window
 * for a locked folder and otherwise launches through MainActivity.onItemClickListener. A tile
 * labeled exactly "Recycle Bin" also gets Empty Recycle Bin, which deletes everything inside the
 * folder given by LauncherUtils.getRecycleBinFolder.
 */
package launcher.menus;

import android.app.Activity;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import desktop.CustomViews.DesktopView;
import launcher.models.DesktopItem;

import java.io.File;

/**
 * Long-press menu of a system tile (or a locked app folder): Open, and for the Recycle Bin also
 * Empty Recycle Bin.
 */
public class SystemMenu extends TextMenu {

    public SystemMenu(Activity activity, DesktopView desktopView) {
        super(activity, desktopView);
    }

    public void createMenu(final DesktopItem item) {
        addItem("Open", () -> {
            // A locked folder is opened by its label like a normal app folder, not launched like
            // an app.
            if ("LockedAppFolderIcon".equals(item.type)) {
                desktopView.createFolderWindow(item.label);
            } else {
                ((MainActivity) context).onItemClickListener(new AppAttributes(item.label, false,
                        R.drawable.transparent, item.pkg, false), "");
            }
        });
        // The extra entry is chosen by the exact label text, so a renamed or translated label does
        // not get it.
        if ("Recycle Bin".equals(item.label)) {
            addItem("Empty Recycle Bin", () -> deleteContents(LauncherUtils.getRecycleBinFolder(context)));
        }
    }

    /**
     * Goes depth-first, so a directory's children are removed before the directory itself, which
     * File.delete needs in order to succeed. listFiles gives null for a plain file, which ends the
     * recursion. The folder passed in is emptied but kept.
     */
    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}

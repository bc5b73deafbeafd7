/*
 * Builds the long-press menu of a file-folder tile. Open hands the label, the directory icon and
 * item.pkg to MainActivity.onItemClickListener, and Remove from desktop leaves a stored empty slot
 * in the tile's place.
 */
package launcher.menus;

import android.content.Context;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.marwa.launchers.metro.R;

import launcher.interfaces.ItemClickListener;
import launcher.models.DesktopItem;

/**
 * Long-press menu of a file-folder tile: Open, Remove from desktop.
 */
public class FileFolderContextMenu extends TextMenu {

    public FileFolderContextMenu(Context context, ItemClickListener listener) {
        super(context, ((MainActivity) context).desktopView);
    }

    public void createMenu(final DesktopItem item) {
        // The constructor and this call both need the context to be a MainActivity.
        addItem("Open", () -> ((MainActivity) context).onItemClickListener(new AppAttributes(item.label, false,
                R.drawable.dir_icon, item.pkg, false), ""));
        addItem("Remove from desktop", () -> removeTile(item));
    }
}

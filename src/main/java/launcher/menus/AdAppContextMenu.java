/*
 * Builds the long-press menu of an ad tile. Open hands the tile's user, label, package, url and
 * time to MainActivity.onItemClickListener, and Remove turns the tile into a stored empty slot
 * through TextMenu.removeTile.
 */
package launcher.menus;

import android.content.Context;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppAttributes;

import launcher.models.DesktopItem;

/**
 * Long-press menu of an ad tile: Open, Remove.
 */
public class AdAppContextMenu extends TextMenu {

    public AdAppContextMenu(Context context) {
        // The context must be a MainActivity, because its desktopView is read here and the Open
        // action casts it again.
        super(context, ((MainActivity) context).desktopView);
    }

    public void createMenu(final DesktopItem item) {
        addItem("Open", () -> ((MainActivity) context).onItemClickListener(new AppAttributes(item.userId, item.label,
                true, item.pkg, item.url, item.time, item.isCurrentUser), item.time));
        addItem("Remove", () -> removeTile(item));
    }
}

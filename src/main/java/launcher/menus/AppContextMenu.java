/*
 * Builds the long-press menu of an app tile. Open launches through
 * MainActivity.onItemClickListener with the tile's package, activity name, lock and user fields.
 * Change color opens ColorsActivity for a result that MainActivity receives under
 * REQUEST_TILE_COLOR, and Remove from desktop leaves a stored empty slot.
 */
package launcher.menus;

import android.app.Activity;
import android.content.Intent;

import com.calroro.metrow10launcher.activity.ColorsActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppAttributes;

import launcher.interfaces.ItemClickListener;
import launcher.models.DesktopItem;

/**
 * Long-press menu of an app tile: Open, Change color, Remove from desktop.
 */
public class AppContextMenu extends TextMenu {

    public AppContextMenu(Activity activity, boolean isAd, ItemClickListener listener) {
        // Casting to MainActivity throws ClassCastException for any other activity.
        super(activity, ((MainActivity) activity).desktopView);
    }

    public void createMenu(final DesktopItem item) {
        addItem("Open", () -> ((MainActivity) context).onItemClickListener(new AppAttributes(item.userId, item.label,
                true, item.pkg, item.infoName, false, item.isLocked, item.isCurrentUser), ""));
        // The extras pkg and label tell ColorsActivity which tile it is recoloring.
        addItem("Change color", () -> startForResult(new Intent(context, ColorsActivity.class)
                .putExtra("pkg", item.pkg).putExtra("label", item.label).putExtra("colorPos", -1),
                MainActivity.REQUEST_TILE_COLOR));
        addItem("Remove from desktop", () -> removeTile(item));
    }
}

/*
 * Lists the system widgets whose id is not already stored in "Widgets". Tapping one stores a new
 * AppWidget row at the menu's position and asks the desktop to rebuild its widgets from storage.
 */
package launcher.menus;

import android.content.Context;

import com.marwa.launchers.metro.R;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;

import java.util.ArrayList;

/**
 * Lists the system widgets not yet on the desktop; the chosen one is stored in the "Widgets"
 * folder, placed where the menu stands, and shown.
 */
public class WidgetsMenu extends TextMenu {

    public WidgetsMenu(Context context, DesktopView desktopView) {
        super(context, desktopView);
    }

    public void createMenu() {
        String[] names = context.getResources().getStringArray(R.array.widgets_names);
        int[] ids = context.getResources().getIntArray(R.array.widgets_ids);
        ArrayList<Integer> shown = new ArrayList<>();
        // Collects the ids already stored, so each system widget can be on the desktop only once.
        for (DesktopItem widget : DesktopAppLocker.getWidgetsData()) {
            shown.add(widget.widgetId);
        }
        // Names and ids are paired by index from the two resource arrays. For example, with ids
        // {10001, 10002} and 10001 already stored, only names[1] is listed.
        for (int i = 0; i < ids.length; i++) {
            if (!shown.contains(ids[i])) {
                final String name = names[i];
                final int id = ids[i];
                // The final copies are what the lambda captures, so each row adds its own widget.
                addItem(name, () -> addWidget(name, id));
            }
        }
    }

    private void addWidget(String name, int id) {
        DesktopItem item = new DesktopItem();
        item.folder = "Widgets";
        item.type = "AppWidget";
        item.isSystemWidget = true;
        item.widgetId = id;
        item.label = name;
        // The menu's current screen position becomes the widget's place in both portrait and
        // landscape.
        item.xP = item.xL = (int) getMenu().getX();
        item.yP = item.yL = (int) getMenu().getY();
        DesktopItemDao.insert(item);
        // The desktop rebuilds its widgets from the stored rows, which now include the one just
        // inserted.
        desktopView.refreshWidgets(false);
    }
}

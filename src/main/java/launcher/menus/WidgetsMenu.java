package launcher.menus;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class WidgetsMenu {
    private final Context context;
    private final DesktopView desktopView;
    private final LinearLayout menu;

    public WidgetsMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getMenu() {
        return menu;
    }

    public void createMenu() {
        String[] names = context.getResources().getStringArray(R.array.widgets_names);
        int[] ids = context.getResources().getIntArray(R.array.widgets_ids);
        ArrayList<Integer> shown = new ArrayList<>();
        for (DesktopItem widget : DesktopAppLocker.getWidgetsData()) {
            shown.add(widget.widgetId);
        }
        for (int i = 0; i < ids.length; i++) {
            if (!shown.contains(ids[i])) {
                final String name = names[i];
                final int id = ids[i];
                addItem(menu, name, v -> addWidget(name, id));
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
        item.xP = item.xL = (int) menu.getX();
        item.yP = item.yL = (int) menu.getY();
        DesktopItemDao.insert(item);
        desktopView.refreshWidgets(false);
        desktopView.hideMenu();
    }

    public void showMenu(int x, int y) {
        menu.setX(x);
        menu.setY(y);
    }

    /** Adds a menu line with the text; a tap on it runs the listener. */
    static void addItem(LinearLayout menu, String text, View.OnClickListener listener) {
        TextView item = new TextView(menu.getContext(), null, 0, R.style.widgets_text);
        item.setText(text);
        item.setOnClickListener(listener);
        menu.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}

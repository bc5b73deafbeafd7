package launcher.menus;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.marwa.launchers.metro.R;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;

/**
 * The long-press menu of a system widget: Remove widget.
 */
public class SystemWidgetMenu {
    private final Context context;
    private final DesktopItem item;
    private final DesktopView desktopView;
    private final LinearLayout menu;

    public SystemWidgetMenu(Context context, DesktopItem item, DesktopView desktopView) {
        this.context = context;
        this.item = item;
        this.desktopView = desktopView;
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getMenu() {
        return menu;
    }

    public void createMenu() {
        WidgetsMenu.addItem(menu, context.getString(R.string.widgets_remove), v -> removeWidget());
    }

    /** What a drop on "X Remove" does: the widget leaves storage and the desktop. */
    private void removeWidget() {
        MainActivity activity = (MainActivity) context;
        switch (item.widgetId) {
            case 10002:
                activity.batteryWidget = null;
                break;
            case 10003:
                activity.storageWidget = null;
                break;
            case 10005:
                activity.ramWidget = null;
                break;
            case 10007:
                activity.mMusicWidget.releaseMediaPlayer();
                activity.mMusicWidget = null;
                break;
        }
        DesktopItemDao.removeWidget(item.widgetId);
        desktopView.removeView(item.view);
        desktopView.mViews.remove(item);
        desktopView.hideMenu();
    }

    public void showMenu(int x, int y) {
        menu.setX(x);
        menu.setY(y);
    }
}

/*
 * Builds the one-entry menu of a system widget. Its action clears the widget's reference held by
 * MainActivity, deletes the stored widget row, and takes the view and the item off the desktop.
 */
package launcher.menus;

import android.content.Context;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.marwa.launchers.metro.R;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;

/**
 * The long-press menu of a system widget: Remove widget.
 */
public class SystemWidgetMenu extends TextMenu {
    private final DesktopItem item;

    public SystemWidgetMenu(Context context, DesktopItem item, DesktopView desktopView) {
        super(context, desktopView);
        this.item = item;
    }

    public void createMenu() {
        addItem(context.getString(R.string.widgets_remove), this::removeWidget);
    }

    /** Remove widget: it leaves storage and the desktop, as a drop on "X Remove" does. */
    private void removeWidget() {
        MainActivity activity = (MainActivity) context;
        // These cases clear the MainActivity fields that DesktopAppLocker.getWidget filled. The
        // music widget releases its player before its reference is dropped. Any other id has
        // nothing to clear here.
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
        // Deletes by widgetId within "Widgets", so every stored copy of this widget id goes.
        DesktopItemDao.removeWidget(item.widgetId);
        // Both the child view and the desktop's item list must be updated, or a later redraw would
        // still see the removed widget.
        desktopView.removeView(item.view);
        desktopView.mViews.remove(item);
    }
}

package launcher.menus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import desktop.CustomViews.DesktopView;
import launcher.interfaces.ItemClickListener;
import launcher.models.DesktopItem;

/**
 * SKELETON: to be written (issue "Desktop menus").
 */
public class AdAppContextMenu {
    private LinearLayout menu;

    public AdAppContextMenu(Context context) {
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getMenu() {
        return menu;
    }

    public void createMenu(DesktopItem item) {
    }

    public void showMenu(int x, int y) {
        menu.setX(x);
        menu.setY(y);
    }
}

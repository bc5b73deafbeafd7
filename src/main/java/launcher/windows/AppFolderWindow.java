package launcher.windows;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import desktop.CustomViews.DesktopView;
import launcher.interfaces.ItemClickListener;
import launcher.models.DesktopItem;

import java.util.ArrayList;

/**
 * SKELETON: to be written (issue "Start and desktop").
 */
public class AppFolderWindow {
    private LinearLayout menu;
    private ItemClickListener listener;

    public AppFolderWindow(Context context, ArrayList<DesktopItem> items, String folderName, DesktopView desktopView) {
        menu = new LinearLayout(context);
        menu.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getMenu() {
        return menu;
    }

    public void showMenu(int x, int y) {
        menu.setX(x);
        menu.setY(y);
    }

    public void setOnViewClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}

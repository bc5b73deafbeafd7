package launcher.menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;

/**
 * What every desktop menu shares: a light card, 170 dp wide, holding a vertical list of text items.
 * DesktopView adds getMenu() as its child and places it with showMenu(x, y). A tapped item closes
 * the menu, then runs its action.
 */
public class TextMenu {
    protected final Context context;
    protected final DesktopView desktopView;
    private final LinearLayout menu;

    protected TextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.parseColor("#F2F2F2"));
        menu.setElevation(DesktopAppLocker.convertDpToPixel(context, 4));
        menu.setLayoutParams(new FrameLayout.LayoutParams(DesktopAppLocker.convertDpToPixel(context, 170),
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getMenu() {
        return menu;
    }

    public void showMenu(int x, int y) {
        menu.setX(x);
        menu.setY(y);
    }

    /** Adds a row that closes the menu and runs the action when tapped. */
    protected void addItem(String label, final Runnable action) {
        TextView item = new TextView(context);
        item.setText(label);
        item.setTextSize(14);
        item.setTextColor(Color.parseColor("#1F1F1F"));
        int pad = DesktopAppLocker.convertDpToPixel(context, 12);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(v -> {
            desktopView.hideMenu();
            action.run();
        });
        menu.addView(item);
    }

    /** Starts an activity of this app for a result that MainActivity handles. */
    protected void startForResult(Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** Leaves an empty tile where the item was, stored so, and redraws the desktop. */
    protected void removeTile(DesktopItem item) {
        item.type = "AppEmpty";
        item.icon = null;
        item.label = "";
        DesktopItemDao.update(item);
        desktopView.invalidate();
    }
}

/*
 * Builds in code a dark panel with the folder name above a four-column grid holding one cell per
 * item. Each cell has a 40dp icon and a 56dp single-line label. A cell tap passes an AppAttributes
 * built from the item to MainActivity.onItemClickListener, then calls the stored ItemClickListener
 * with (0, 0). The caller adds getMenu() to a parent and places it with showMenu.
 * setOnViewClickListener must be called before any cell is tapped.
 */
package launcher.windows;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.util.LauncherUtils;

import desktop.CustomViews.DesktopView;
import launcher.interfaces.ItemClickListener;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;

import java.util.ArrayList;

/**
 * The window of an app folder: its name over a grid of its apps. Tapping an app opens it as its
 * desktop tile would (a locked app asks the pin first), then tells the listener.
 */
public class AppFolderWindow {
    /**
     * Created once in the constructor and handed out by getMenu.
     */
    private LinearLayout menu;
    private ItemClickListener listener;

    public AppFolderWindow(Context context, ArrayList<DesktopItem> items, String folderName, DesktopView desktopView) {
        int pad = DesktopAppLocker.convertDpToPixel(context, 8);
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        // parseColor reads #AARRGGBB, so the first byte makes the grey mostly opaque.
        menu.setBackgroundColor(Color.parseColor("#E6202020"));
        menu.setPadding(pad, pad, pad, pad);
        menu.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView title = label(context, folderName, 16);
        title.setPadding(pad, 0, pad, pad);
        menu.addView(title);
        GridLayout grid = new GridLayout(context);
        // Rows fill as cells are added; 6 items give a row of 4 and a row of 2.
        grid.setColumnCount(4);
        for (final DesktopItem item : items) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(LauncherUtils.getAppsBitmap(context, item));
            int size = DesktopAppLocker.convertDpToPixel(context, 40);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView text = label(context, item.label, 11);
            // A fixed width with single-line ellipsis stops long names from widening their column.
            text.setWidth(DesktopAppLocker.convertDpToPixel(context, 56));
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(text);
            // The context must be a MainActivity, or this cast throws ClassCastException when
            // tapped.
            cell.setOnClickListener(v -> {
                ((MainActivity) context).onItemClickListener(new AppAttributes(item.userId, item.label, true,
                        item.pkg, item.infoName, false, item.isLocked, item.isCurrentUser), "");
                listener.onItemClick(0, 0);
            });
            grid.addView(cell);
        }
        menu.addView(grid);
    }

    /**
     * One style for the title and the app labels; setTextSize(float) reads sizeSp as sp.
     */
    private static TextView label(Context context, String text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public View getMenu() {
        return menu;
    }

    /**
     * setX and setY set the panel's visual position in its parent's coordinates.
     */
    public void showMenu(int x, int y) {
        menu.setX(x);
        menu.setY(y);
    }

    public void setOnViewClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}

package launcher.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.LauncherUtils;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;
import launcher.widgets.MusicWidget;
import launcher.widgets.SearchWidget;
import launcher.widgets.StatWidget;

import java.util.ArrayList;

/**
 * Desktop storage and bitmap helpers used by the desktop surface.
 */
public class DesktopAppLocker {

    public static int convertDpToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The drawable on a 48 dp square bitmap, the size every tile icon is scaled from. */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable, boolean scale) {
        return LauncherUtils.drawableToBmp(context, drawable, 48);
    }

    /** A drawable of another package (an icon theme), or null when it can't be read. */
    public static Drawable getBitmapFromPKG(Context context, String pkg, int resId) {
        try {
            return context.getPackageManager().getResourcesForApplication(pkg).getDrawable(resId, null);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<DesktopItem> getData(String folder, String order) {
        return DesktopItemDao.getAll(folder, order);
    }

    /**
     * The stored tiles of the folder, followed by the widgets. Empty slots are left out only as far
     * as the grid lacks room for them beside the other tiles, so every tile keeps a grid index.
     */
    public static ArrayList<DesktopItem> getGridData(String folder, String order, int gridSize) {
        ArrayList<DesktopItem> stored = getData(folder, order);
        int emptyRoom = gridSize;
        for (DesktopItem item : stored) {
            if (!"AppEmpty".equals(item.type)) {
                emptyRoom--;
            }
        }
        ArrayList<DesktopItem> items = new ArrayList<>();
        for (DesktopItem item : stored) {
            if (!"AppEmpty".equals(item.type) || emptyRoom-- > 0) {
                items.add(item);
            }
        }
        items.addAll(getWidgetsData());
        return items;
    }

    /** Files a copy of the item into the app folder. */
    public static void addToFolder(String folder, DesktopItem item) {
        DesktopItem copy = new DesktopItem();
        copy.folder = folder;
        copy.type = "AppIcon";
        copy.label = item.label;
        copy.pkg = item.pkg;
        copy.userId = item.userId;
        copy.infoName = item.infoName;
        copy.isLocked = item.isLocked;
        copy.isCurrentUser = item.isCurrentUser;
        copy.color = item.color;
        DesktopItemDao.insert(copy);
    }

    /**
     * Stores the grid tiles of the list with their place for the orientation: new tiles (empty
     * slots included) are added to the desktop, stored ones have their place updated.
     */
    public static void saveData(ArrayList<DesktopItem> items, boolean landscape, int gridSize) {
        for (int i = 0; i < items.size() && i < gridSize; i++) {
            DesktopItem item = items.get(i);
            if ("AppWidget".equals(item.type)) {
                continue;
            }
            if (item.id == -1) {
                item.folder = "Desktop";
                DesktopItemDao.insert(item);
            } else if (landscape) {
                DesktopItemDao.updateItemLandscape(item);
            } else {
                DesktopItemDao.updateItemPortrait(item);
            }
        }
    }

    /**
     * Puts the item on the first empty tile of the desktop, in that tile's place, and stores it.
     * Returns false when no tile is free.
     */
    public static boolean addToDesktop(DesktopView desktopView, DesktopItem item) {
        for (DesktopItem slot : desktopView.mViews) {
            if ("AppEmpty".equals(slot.type)) {
                item.id = slot.id;
                item.folder = "Desktop";
                item.xP = slot.xP;
                item.yP = slot.yP;
                item.xL = slot.xL;
                item.yL = slot.yL;
                // A slot left by an app filed into a folder has lost its row: it gets a new one.
                if (item.id == -1 || DesktopItemDao.update(item) == 0) {
                    DesktopItemDao.insert(item);
                }
                desktopView.mViews.set(desktopView.mViews.indexOf(slot), desktopView.setBitmapAndText(item));
                desktopView.invalidate();
                return true;
            }
        }
        return false;
    }

    public static ArrayList<DesktopItem> getWidgetsData() {
        return DesktopItemDao.getAll("Widgets", "ASC");
    }

    /**
     * The view of a stored widget, in a LinearLayout whose child forwards its touches to the
     * desktop. The child is also kept in MainActivity's field for that widget.
     */
    public static View getWidget(Context context, DesktopItem item, final DesktopView desktopView) {
        MainActivity activity = (MainActivity) context;
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        View child;
        switch (item.widgetId) {
            case 10002:
                child = activity.batteryWidget = new StatWidget(context, item.widgetId);
                break;
            case 10003:
                child = activity.storageWidget = new StatWidget(context, item.widgetId);
                break;
            case 10005:
                child = activity.ramWidget = new StatWidget(context, item.widgetId);
                break;
            case 10006:
                child = activity.searchWidget = new SearchWidget(context);
                break;
            case 10007:
                // The same player is moved to the new layout, so a song plays on while the desktop
                // rebuilds its widgets.
                if (activity.mMusicWidget == null) {
                    activity.mMusicWidget = new MusicWidget(activity);
                } else {
                    ((ViewGroup) activity.mMusicWidget.getParent()).removeView(activity.mMusicWidget);
                }
                child = activity.mMusicWidget;
                break;
            default:
                // 10001, the clock
                child = new StatWidget(context, item.widgetId);
        }
        // Consumed here, so the desktop sees the widget's touches once; the music buttons take
        // their own taps first.
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                desktopView.systemWidgetTouch(v, event);
                return true;
            }
        });
        layout.addView(child, convertDpToPixel(context, 160), LinearLayout.LayoutParams.WRAP_CONTENT);
        return layout;
    }
}

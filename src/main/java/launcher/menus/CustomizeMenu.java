/*
 * Builds the Customize submenu of the desktop. Colors and Themes start activities for results that
 * MainActivity handles under REQUEST_SETTINGS and REQUEST_THEMES, and Grid size opens
 * GridSizeDialog directly.
 */
package launcher.menus;

import android.app.Activity;
import android.content.Intent;

import com.calroro.metrow10launcher.activity.ColorsActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.activity.ThemesActivity;
import com.calroro.metrow10launcher.dialogs.GridSizeDialog;

import desktop.CustomViews.DesktopView;

/**
 * The desktop menu's Customize submenu: Colors, Themes, Grid size.
 */
public class CustomizeMenu extends TextMenu {

    public CustomizeMenu(Activity activity, DesktopView desktopView) {
        super(activity, desktopView);
    }

    public void createMenu() {
        addItem("Colors", () -> startForResult(new Intent(context, ColorsActivity.class), MainActivity.REQUEST_SETTINGS));
        // tab_pos 0 is passed as the first tab to open in ThemesActivity.
        addItem("Themes", () -> startForResult(new Intent(context, ThemesActivity.class).putExtra("tab_pos", 0),
                MainActivity.REQUEST_THEMES));
        // GridSizeDialog takes an Activity, so this menu must be built with one, as the
        // constructor's parameter type requires.
        addItem("Grid size", () -> new GridSizeDialog((Activity) context).showDialog());
    }
}

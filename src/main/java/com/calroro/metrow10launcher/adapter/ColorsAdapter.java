/*
 * Fills a GridView with one TextView per colour string, reusing recycled cells, and sends every
 * tap to onColorClick, which a subclass may override to act differently.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calroro.metrow10launcher.util.AppPrefs;

import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;

/**
 * Square colour cells, the one at colorPos ticked. A tap stores the colour: the global theme
 * colours when pkg is empty, else the desktop tile colour of that app; then the activity returns
 * RESULT_OK.
 */
public class ColorsAdapter extends BaseAdapter {
    private final Activity activity;
    private final String[] colors;
    private final String pkg, label;
    private final int colorPos;

    public ColorsAdapter(Activity activity, String[] colors, String pkg, String label, int colorPos) {
        this.activity = activity;
        this.colors = colors;
        this.pkg = pkg;
        this.label = label;
        this.colorPos = colorPos;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = convertView != null ? (TextView) convertView : new TextView(activity);
        // The height equals the grid's column width and the width fills the column, so each cell
        // is square.
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((GridView) parent).getColumnWidth()));
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // entry must be a colour such as "#RRGGBB".
        cell.setBackgroundColor(Color.parseColor(colors[position]));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        // A colorPos of -1, or any value outside the array, leaves every cell unticked; the text
        // is also cleared on recycled cells.
        cell.setText(position == colorPos ? "\u2713" : "");
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorClick(position);
            }
        });
        return cell;
    }

    /** Stores the colour at position and returns RESULT_OK. */
    protected void onColorClick(int position) {
        String color = colors[position];
        // A null or empty pkg means no single app was chosen, so the theme colours are written
        // instead of a tile colour.
        if (pkg == null || pkg.isEmpty()) {
            // substring(1) drops the '#' before a two-digit alpha is prefixed: "#1E90FF" becomes
            // "#CC1E90FF" for the taskbar and "#771E90FF" for the start menu, the second more
            // transparent.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putInt("color_pos", position)
                    .putString("taskbar_color", "#CC" + color.substring(1))
                    .putString("startmenu_color", "#77" + color.substring(1))
                    .apply();
            AppPrefs.setActionCenterButtonColor(activity, color);
        } else {
            // Items are fetched by label on "Desktop" and then filtered by pkg, so only tiles of
            // this app with a matching label get the new colour, each saved with update.
            for (DesktopItem item : DesktopItemDao.getItemByLabel(label, "Desktop")) {
                if (pkg.equals(item.pkg)) {
                    item.color = color;
                    DesktopItemDao.update(item);
                }
            }
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

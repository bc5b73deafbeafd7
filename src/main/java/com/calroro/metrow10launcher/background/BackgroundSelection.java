/*
 * Builds a four-column GridView over the colour array and reuses ColorsAdapter to draw the cells,
 * overriding its click so a tap sets the wallpaper instead of storing theme preferences.
 */
package com.calroro.metrow10launcher.background;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;

import com.calroro.metrow10launcher.adapter.ColorsAdapter;
import com.marwa.launchers.metro.R;

import java.io.IOException;

/**
 * The background picker: plain colours; a tap makes the chosen one the wallpaper.
 */
public class BackgroundSelection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] colors = getResources().getStringArray(R.array.colors);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(4);
        // The null pkg and label are never read because onColorClick is overridden; colorPos -1
        // leaves every cell unticked.
        gridView.setAdapter(new ColorsAdapter(this, colors, null, null, -1) {
            @Override
            protected void onColorClick(int position) {
                // Every pixel has the same colour, so a tiny 8x8 bitmap is enough for a solid
                // wallpaper.
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor(colors[position]));
                try {
                    WallpaperManager.getInstance(BackgroundSelection.this).setBitmap(bitmap);
                } catch (IOException e) {
                    // A failed set is only logged; the picker still closes.
                    e.printStackTrace();
                }
                // Unlike the base click, no result is set before finishing.
                finish();
            }
        });
        setContentView(gridView);
    }
}

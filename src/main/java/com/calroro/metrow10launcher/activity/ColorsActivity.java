/*
 * Shows a grid of colours from the colors string array and lets the user reset colours to
 * defaults. The adapter receives the pkg, label and colorPos extras from the intent. The
 * default-colour option writes fixed preference values, reports RESULT_OK and closes.
 */
package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.calroro.metrow10launcher.adapter.ColorsAdapter;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.marwa.launchers.metro.R;

public class ColorsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colors_activity_layout);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Final so the default-colour click handler can write through it.
        final SharedPreferences.Editor editor = prefs.edit();

        String pkg = getIntent().getStringExtra("pkg");
        String name = getIntent().getStringExtra("label");
        int colorPos = getIntent().getIntExtra("colorPos",-1);
        // A non-empty pkg hides the default-colour option; a null or empty pkg leaves it visible.
        if (pkg != null)
            if (!pkg.isEmpty()) {
                findViewById(R.id.tv_default_color).setVisibility(View.GONE);
            }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        findViewById(R.id.tv_default_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A colour position of -1 marks no colour chosen, and the taskbar drawable is
                // cleared; apply saves asynchronously before the result is sent.
                editor.putInt("color_pos",-1);
                editor.putString("taskbar_drawable_id", null);
                editor.putString("taskbar_color", "#CC000000");
                editor.putString("startmenu_color", "#77171717");
                AppPrefs.setActionCenterButtonColor(ColorsActivity.this, "#0078d7");
                editor.apply();
                setResult(RESULT_OK, new Intent());
                finish();

            }
        });
        String[] colors = getResources().getStringArray(R.array.colors);

        GridView gridView = findViewById(R.id.gv_colors);
        gridView.setAdapter(new ColorsAdapter(this, colors, pkg, name,colorPos));


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same left slide as the back arrow so both exits look alike.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}

/*
 * Shows one market tab at a time. onCreate wires the back button and the four tab views to
 * onClick, then opens the tab named by the intent. Each tab choice highlights its view and puts a
 * fresh MarketFragment in the container, with arguments naming the config key and that tab's
 * screen. TABS and SCREENS are parallel arrays, so index i of one matches index i of the other.
 */
package com.calroro.metrow10launcher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.calroro.metrow10launcher.adapter.AppSliderAdapter;
import com.calroro.metrow10launcher.market.MarketFragment;
import com.calroro.metrow10launcher.model.ads.ThemeHeader;
import com.marwa.launchers.metro.R;
import com.smarteist.autoimageslider.SliderView;

/**
 * The market: a header slider over tabs for themes, lock screens, launcher apps and games, each a
 * MarketFragment reading the remote-config key "market_json". Extra "tab_pos" picks the first tab.
 */
public class ThemesActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Screen names passed to MarketFragment, in the same order as TABS; reordering one without the
     * other pairs a tab with the wrong screen.
     */
    private static final String[] SCREENS = {"themeMarket", "lockMarket", "appsMarket", "gamesMarket"};
    private static final int[] TABS = {R.id.themes_tab_themes, R.id.themes_tab_lock, R.id.themes_tab_apps, R.id.themes_tab_games};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_activity);
        findViewById(R.id.themes_back).setOnClickListener(this);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // With no extra, index 0, the themes tab, opens first.
        showTab(getIntent().getIntExtra("tab_pos", 0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.themes_back) {
            finish();
            return;
        }
        // Maps the clicked view to its index in TABS; tapping the tab already shown still replaces
        // its fragment with a new one.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int pos) {
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setBackgroundColor(i == pos ? getResources().getColor(R.color.metro_divider) : Color.TRANSPARENT);
        }
        Bundle args = new Bundle();
        args.putString("url", "market_json");
        args.putString("screen", SCREENS[pos]);
        MarketFragment fragment = new MarketFragment();
        fragment.setArguments(args);
        // replace removes whatever fragment the container held, so only the chosen tab's fragment
        // stays attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.themes_container, fragment).commit();
    }

    public void setSlidingView(ThemeHeader header) {
        ((SliderView) findViewById(R.id.themes_slider)).setSliderAdapter(new AppSliderAdapter(this, header));
    }
}

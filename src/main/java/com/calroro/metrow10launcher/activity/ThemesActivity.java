package com.calroro.metrow10launcher.activity;

import androidx.fragment.app.FragmentActivity;

import com.calroro.metrow10launcher.model.ads.ThemeHeader;

/**
 * SKELETON: to be written (issue "Market").
 */
public class ThemesActivity extends FragmentActivity {

    public void setSlidingView(ThemeHeader header) {
    }
}

/*
 * Robolectric tests of ThemesActivity reading a JSON market file whose path is set in the
 * remoteconfig.file system property. MARKET holds two header images and the themes, lock, apps and
 * games sections. The tests open the market from LauncherSettingsActivity rows or directly, then
 * read the names shown in its RecyclerView. They cover the Default entry resetting colours through
 * the results passed from market to settings to main, tab switching, launching an installed entry
 * or offering its store page, and an empty grid for a broken or missing file.
 */
package com.calroro.metrow10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calroro.metrow10launcher.activity.LauncherSettingsActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.activity.ThemesActivity;
import com.marwa.launchers.metro.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The market (ThemesActivity) reading a market file through the remote-config stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    /**
     * Written with single quotes and turned into double quotes by replace, so no value may contain
     * an apostrophe.
     */
    private static final String MARKET = ("{'market_json':{'headerObj':{'baseUrl':'file:///m/','header':["
            + "{'image':'a.png','pkg':'p.a'},{'image':'b.png','pkg':'p.b'}]},"
            + "'themesObj':{'baseUrl':'file:///m/','theme':[{'name':'Blue','image':'b.png','pkg':'com.example.blue'},"
            + "{'name':'Mail','image':'m.png','pkg':'com.example.mail'}]},"
            + "'lockObj':{'baseUrl':'file:///m/','lock':[{'name':'Glass','image':'g.png','pkg':'p.g'}]},"
            + "'apps':{'baseUrl':'file:///m/','apps':[{'name':'Tiles','image':'t.png','pkg':'p.t'}]},"
            + "'games':{'baseUrl':'file:///m/','games':[{'name':'Mines','image':'x.png','pkg':'p.x'}]}}}").replace('\'', '"');

    private static void marketFile(String json) throws Exception {
        // The temp file is deleted when the JVM exits.
        File file = File.createTempFile("market", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // System properties persist across tests in one JVM, so every test sets this path first.
        System.setProperty("remoteconfig.file", file.getPath());
    }

    /** Clicks a settings row and opens the ThemesActivity it starts. */
    private static ThemesActivity openFromSettings(LauncherSettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        // The shadow records the start instead of launching; building from that intent keeps the
        // extras that pick the section.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ThemesActivity market = Robolectric.buildActivity(ThemesActivity.class, intent).setup().get();
        idle();
        return market;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecyclerView grid(Activity market) {
        return market.findViewById(R.id.recycler);
    }

    private static List<String> names(Activity market) {
        List<String> names = new ArrayList<>();
        RecyclerView grid = grid(market);
        // Counts only laid-out children, which covers every row of these short lists.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.launcher_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void themesDefaultResetsColoursOnTheDesktop() throws Exception {
        marketFile(MARKET);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // A red taskbar and theme position 3 are stored and applied, so the reset shows in both.
        prefs.edit().putString("taskbar_color", "#FF0000").putInt("color_pos", 3).apply();
        main.applyColors();
        LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        ThemesActivity market = openFromSettings(settings, R.id.tv_select_theme);
        // Default comes before the file's two themes; the slider's 2 pages come from the two
        // header entries.
        assertEquals(Arrays.asList("Default", "Blue", "Mail"), names(market));
        assertEquals(2, ((ViewPager) market.findViewById(R.id.themes_slider)).getAdapter().getCount());

        // Default finishes the market, writes color_pos -1 and sets isApplyDefaultTheme in the
        // result.
        grid(market).getChildAt(0).performClick();
        assertTrue(market.isFinishing());
        assertEquals(-1, prefs.getInt("color_pos", 0));
        assertTrue(shadowOf(market).getResultIntent().getBooleanExtra("isApplyDefaultTheme", false));
        // The result is passed up by hand: market to settings, then settings to main under
        // REQUEST_SETTINGS.
        shadowOf(settings).receiveResult(market.getIntent(), Activity.RESULT_OK, shadowOf(market).getResultIntent());
        assertTrue(settings.isFinishing());
        shadowOf(main).callOnActivityResult(MainActivity.REQUEST_SETTINGS, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        // The taskbar returns to #CC000000 instead of the red stored above.
        assertEquals(Color.parseColor("#CC000000"), ((ColorDrawable) main.findViewById(R.id.taskbar).getBackground()).getColor());
    }

    @Test
    public void lockScreenAndOtherTabsShowTheirSections() throws Exception {
        marketFile(MARKET);
        LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        ThemesActivity market = openFromSettings(settings, R.id.tv_lock_screen);
        // The lock-screen row shows only the lock section.
        assertEquals(Arrays.asList("Glass"), names(market));
        int[] tabs = {R.id.themes_tab_apps, R.id.themes_tab_games};
        String[] expected = {"Tiles", "Mines"};
        for (int i = 0; i < tabs.length; i++) {
            market.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(Arrays.asList(expected[i]), names(market));
        }
        // The computer-launcher-apps row opens on the apps section.
        assertEquals(Arrays.asList("Tiles"), names(openFromSettings(settings, R.id.tv_computer_launcher_apps)));
    }

    @Test
    public void tapLaunchesAnInstalledEntryOrOffersToInstall() throws Exception {
        marketFile(MARKET);
        TestApps.install(RuntimeEnvironment.getApplication(), "com.example.mail", "Mail", false);
        // Built without an intent it shows themes: child 1 is Blue, which is not installed, and
        // child 2 is Mail, which is.
        ThemesActivity market = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        idle();
        grid(market).getChildAt(2).performClick();
        // An installed entry launches its package directly.
        assertEquals("com.example.mail", shadowOf(market).getNextStartedActivity().getComponent().getPackageName());

        grid(market).getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.blue", shadowOf(market).getNextStartedActivity().getDataString());
    }

    @Test
    public void brokenOrMissingMarketLeavesTheGridEmpty() throws Exception {
        // market_json is a string that is not valid JSON.
        marketFile("{\"market_json\": \"{oops\"}");
        assertEquals(0, grid(openFromTab0()).getChildCount());
        // Points at a file that does not exist.
        System.setProperty("remoteconfig.file", "/nonexistent/market.json");
        assertEquals(0, grid(openFromTab0()).getChildCount());
    }

    private static ThemesActivity openFromTab0() {
        ThemesActivity market = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        idle();
        return market;
    }
}

/*
 * Robolectric tests of the start menu, built over ten installed apps. Setup installs the apps,
 * builds MainActivity and opens the menu. The helpers read the section letters and app names from
 * the list rows currently attached, find the slot view that shows a given app, and drive both the
 * long-press popup and the pin dialog. A LauncherApps shadow records shortcut launches, because
 * Robolectric cannot perform them.
 */
package com.calroro.metrow10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroro.metrow10launcher.activity.HideAppSetPin;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.marwa.launchers.metro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The start menu: sections, launching, the letter grid and the long-press popup. Native graphics:
 * LauncherActivityInfo.getLabel measures the label's glyphs and falls back to the package name
 * when they have no size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartMenuTest.RecordingLauncherApps.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMenuTest {

    /** Robolectric cannot start shortcuts: this records the one started. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Static, so it holds the last shortcut started by any instance and is not cleared between
         * tests.
         */
        static ShortcutInfo started;

        @Implementation
        protected void startShortcut(ShortcutInfo shortcut, Rect bounds, Bundle options) {
            started = shortcut;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // "2048" starts with a digit, so it is expected under the "#" section at the top; package
        // names use the lower-cased label, for example com.example.2048.
        String[] labels = {"Alarm", "Books", "Calculator", "Camera", "Docs", "Mail", "Maps", "Notes", "Photos", "2048"};
        for (String label : labels) {
            TestApps.install(context, "com.example." + label.toLowerCase(), label, false);
        }
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.start_menu_list);
        // Every test starts with the start menu open.
        activity.findViewById(R.id.start_button).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The section letters and app names the list shows. */
    private List<TextView> shownViews() {
        // Idles first so that pending list updates reach the views being read.
        idle();
        List<TextView> views = new ArrayList<>();
        // Only attached children are read, so apps scrolled out of view are missed. Each row has a
        // section header and two app slots, and empty or hidden fields are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.tv_Section, R.id.tv_app_name_one, R.id.tv_app_name_two}) {
                TextView tv = list.getChildAt(i).findViewById(id);
                if (tv.isShown() && tv.getText().length() > 0) {
                    views.add(tv);
                }
            }
        }
        return views;
    }

    private List<String> shown() {
        return shownViews().stream().map(tv -> tv.getText().toString()).collect(Collectors.toList());
    }

    /** The slot (rl_one or rl_two) that shows the app. */
    private View slot(String label) {
        // The parent of the name view is the slot. The result is null when the label is not on
        // screen, so callers would fail there.
        return shownViews().stream().filter(tv -> label.contentEquals(tv.getText()))
                .map(tv -> (View) tv.getParent()).findFirst().orElse(null);
    }

    /** Long-presses the app and taps the popup's option. */
    private void option(String label, int option) {
        assertTrue("the long press is consumed, so the lifted finger is no tap", slot(label).performLongClick());
        idle();
        // The popup is taken as the latest one the application shadow has recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView options = popup.getContentView().findViewById(R.id.startmenu_options);
        // The option index is the position in the popup's options list; these tests use 0 to open,
        // 2 to hide and 3 to lock.
        options.getChildAt(option).performClick();
        idle();
    }

    private void enterPin(String pin) {
        // Types into the most recent alert dialog, which must be the pin prompt.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_userName)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startMenuListsAppsInSectionsAndTapLaunches() throws Exception {
        assertTrue(activity.findViewById(R.id.start_menu).isShown());
        List<String> texts = shown();
        // Rows run "#" (2048), then A, B, C and so on, so the first two texts are "#" and "2048".
        assertEquals("#", texts.get(0));
        assertEquals("2048", texts.get(1));
        assertTrue(texts.containsAll(List.of("A", "Alarm", "C", "Calculator", "Camera")));
        // Icons appear asynchronously. Each round sleeps 50 ms of real time and advances the
        // looper 250 ms, for up to 40 rounds, so about 2 s of real time in total. Camera sits in
        // the second slot of the C row, after Calculator.
        for (int i = 0; i < 40 && ((ImageView) slot("Camera").findViewById(R.id.iv_icon_two)).getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(((ImageView) slot("Camera").findViewById(R.id.iv_icon_two)).getDrawable());

        slot("Camera").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.camera", started.getComponent().getPackageName());
        // One launch leaves the activity's count at 1, and the menu closes.
        assertEquals(1, activity.count);
        assertFalse(activity.findViewById(R.id.start_menu).isShown());

        // Reopens the menu so that the popup's Open option can be tried.
        activity.findViewById(R.id.start_button).performClick();
        option("Camera", 0); // Open, from the second slot of its row
        assertEquals("com.example.camera", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void letterHeaderOpensGridAndLetterScrollsThere() {
        // The second row is the A section; tapping its header swaps the list for the letter grid.
        list.getChildAt(1).findViewById(R.id.tv_Section).performClick();
        idle();
        ViewGroup grid = activity.findViewById(R.id.start_menu_grid);
        assertTrue(grid.isShown() && !list.isShown());
        // The grid runs #, A, B, C, so "C" is at index 3.
        assertEquals("C", ((TextView) grid.getChildAt(3).findViewById(R.id.textView1)).getText().toString());
        grid.getChildAt(3).performClick();
        idle();
        assertTrue(list.isShown() && !grid.isShown());
        // The list rows are #, A, B, C, so the C section is at list position 3 after the jump.
        assertEquals(3, list.getFirstVisiblePosition());
    }

    @Test
    public void hideLeavesAppOutUntilHiddenAppsAreShown() {
        // Option 2 hides the app.
        option("Books", 2);
        assertFalse(shown().contains("Books"));
        // Showing hidden apps needs both the preference and the reload flag; pause and resume then
        // rebuild the list.
        AppPrefs.setShowHiddenApps(context, true);
        MainActivity.isReloadAppsAgain = true;
        controller.pause().resume();
        assertTrue(shown().contains("Books"));
        // A hidden app that is shown carries the hidden marker in its first slot.
        assertTrue(slot("Books").findViewById(R.id.iv_hidden_icon_one).isShown());
    }

    @Test
    public void lockNeedsPinAndLockedAppAsksForIt() {
        // With no pin set, locking opens the pin screen instead and leaves the app unlocked.
        option("Alarm", 3);
        assertEquals(HideAppSetPin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(slot("Alarm").findViewById(R.id.iv_locked_icon_one).isShown());

        AppPrefs.setAppPin(context, "1234");
        option("Alarm", 3);
        assertTrue(slot("Alarm").findViewById(R.id.iv_locked_icon_one).isShown());
        slot("Alarm").performClick();
        // A wrong pin must not launch the app.
        enterPin("1111");
        assertEquals("Pin is incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        slot("Alarm").performClick();
        enterPin("1234");
        assertEquals("com.example.alarm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        activity.findViewById(R.id.start_button).performClick();
        // Lock on an already locked app asks for the pin, and the right pin unlocks it.
        option("Alarm", 3);
        enterPin("1234");
        assertFalse(slot("Alarm").findViewById(R.id.iv_locked_icon_one).isShown());
    }

    @Test
    public void shortcutEntryStartsItsShortcut() {
        RecordingLauncherApps launcherApps = (RecordingLauncherApps) shadowOf(
                (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE));
        // Without host permission, shortcuts would not be listed.
        launcherApps.setHasShortcutHostPermission(true);
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "compose").setShortLabel("Compose")
                .setIntent(new Intent(Intent.ACTION_SEND)).build();
        // The builder takes the package from the context; the field is overwritten so that the
        // shortcut belongs to Alarm and appears in its popup.
        ReflectionHelpers.setField(shortcut, "mPackageName", "com.example.alarm");
        launcherApps.addDynamicShortcut(shortcut);

        slot("Alarm").performLongClick();
        idle();
        RecyclerView shortcuts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.startmenu_shortcuts);
        assertEquals(1, shortcuts.getChildCount());
        assertEquals("Compose", ((TextView) shortcuts.getChildAt(0).findViewById(R.id.tvLabel)).getText().toString());
        shortcuts.getChildAt(0).performClick();
        // The launch reaches LauncherApps.startShortcut, where the shadow records it.
        assertEquals(shortcut, RecordingLauncherApps.started);
    }
}

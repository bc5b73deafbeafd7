/*
 * One Robolectric test. It installs two user apps and one system app, starts MainActivity, and
 * taps the Control Panel tile with a down/up pair at its centre. It then checks the two groups of
 * the programs list and their children. Expanding System apps and tapping its child must start an
 * app-details intent for that package, and the close button must remove the list.
 */
package com.calroro.metrow10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.marwa.launchers.metro.R;

import desktop.CustomViews.DesktopView;
import launcher.models.DesktopItem;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The Control Panel tile's programs list (NATIVE graphics: see AppPickerTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlPanelTest {

    @Test
    public void tileShowsUserAndSystemAppsAndChildOpensAppInfo() {
        Context context = RuntimeEnvironment.getApplication();
        TestApps.install(context, "com.example.mail", "Mail", false);
        TestApps.install(context, "com.example.notes", "Notes", false);
        // The only install with true, and the only app the test expects under System apps.
        TestApps.install(context, "com.android.settings", "Settings", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DesktopView desktop = activity.desktopView;
        for (DesktopItem item : desktop.mViews) {
            if ("Control Panel".equals(item.label)) {
                // Tile centre: top-left plus half the tile size, so xP 40 with size 100 gives 90.
                int x = item.xP + desktop.mViewSize / 2, y = item.yP + desktop.mViewSize / 2;
                long t = SystemClock.uptimeMillis();
                desktop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up event comes 50 ms after the down at the same point, so it reads as a tap
                // rather than a drag or long press.
                desktop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs the work the tap posted, so the panel exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ExpandableListView list = activity.findViewById(R.id.controlpanel_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("User apps", adapter.getGroup(0));
        assertEquals("System apps", adapter.getGroup(1));
        // Compared as sets, since child order is not asserted.
        assertEquals(Set.of("Settings"), children(adapter, 1));
        assertEquals(Set.of("Mail", "Notes"), children(adapter, 0));

        // The user taps the "System apps" header, then its first child.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(1));
        // With User apps collapsed, flat position 1 is the System apps header; once it is
        // expanded, position 2 is its first child.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // The data is a package: URI built from the tapped app's package name.
        assertEquals("package:com.android.settings", info.getDataString());

        activity.findViewById(R.id.controlpanel_close).performClick();
        // Closing removes the panel from the view tree, not just hides it.
        assertNull(activity.findViewById(R.id.controlpanel_list));
    }

    private static Set<Object> children(ExpandableListAdapter adapter, int group) {
        Set<Object> names = new HashSet<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            names.add(adapter.getChild(group, i));
        }
        return names;
    }
}

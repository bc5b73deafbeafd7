/*
 * Robolectric tests that install four apps, start MainActivity, open AppsListActivity through
 * startActivityForResult, drive its list, and hand its result back by hand. One test checks sorted
 * labels, icon loading, search filtering, and that a picked app lands on the Desktop as an
 * AppIcon. The other files checked apps into a folder, then checks that a folder already holding
 * 18 items refuses three more with a toast. openPicker builds the picker from the intent the
 * shadow recorded; returnResult delivers its result.
 */
package com.calroro.metrow10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calroro.metrow10launcher.activity.AppsListActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppInfo;
import com.marwa.launchers.metro.R;

import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app picker and its two results. NATIVE graphics: in the legacy mode
 * LauncherActivityInfo.getLabel() gives the package name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppPickerTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        String[] labels = {"Notes", "Camera", "Mail", "Calculator"};
        for (String label : labels) {
            // Package names use the lowercased label, as in com.example.camera, which the desktop
            // check relies on.
            TestApps.install(context, "com.example." + label.toLowerCase(), label, false);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs MainActivity's posted start-up work before any test begins.
        idle();
    }

    @Test
    public void pickedAppGoesOnTheDesktop() throws InterruptedException {
        Activity picker = openPicker(new Intent(main, AppsListActivity.class), MainActivity.REQUEST_PICK_APP);
        ListView list = picker.findViewById(R.id.apps_list);
        // Sorted by label, whatever the install order.
        assertEquals(List.of("Calculator", "Camera", "Mail", "Notes"), labels(list));
        ImageView icon = list.getChildAt(0).findViewById(R.id.applist_icon);
        // Polls up to 50 times 20 ms, about one second, idling each round so results delivered to
        // the main thread reach the view.
        for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
            Thread.sleep(20); // Picasso loads on its own threads
            idle();
        }
        assertNotNull(icon.getDrawable());
        EditText search = picker.findViewById(R.id.search_field);
        search.setText("ca");
        // Calculator and Camera, both starting with "ca", are the only matches; clearing the field
        // restores all four.
        assertEquals(List.of("Calculator", "Camera"), labels(list));
        search.setText("");
        assertEquals(List.of("Calculator", "Camera", "Mail", "Notes"), labels(list));

        // Position 1 of the sorted list is Camera.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        returnResult(picker);
        boolean onDesktop = false;
        // Only the last Desktop item labelled Camera decides the result.
        for (DesktopItem item : DesktopItemDao.getItemByLabel("Camera", "Desktop")) {
            onDesktop = "AppIcon".equals(item.type) && "com.example.camera".equals(item.pkg);
        }
        assertTrue(onDesktop);
    }

    @Test
    public void checkedAppsAreFiledIntoTheFolderUpToItsRoom() {
        Activity picker = openPicker(new Intent(main, AppsListActivity.class)
                .putExtra("isAddApps", true).putExtra("folderName", "Work"), MainActivity.REQUEST_ADD_APPS);
        // Rows 0, 2 and 3 are Calculator, Mail and Notes.
        check(picker, 0, 2, 3);
        returnResult(picker);
        assertEquals(3, DesktopAppLocker.getData("Work", "ASC").size());

        // Fills "Full" directly through DesktopAppLocker, without the picker.
        for (int i = 0; i < 18; i++) {
            DesktopItem item = new DesktopItem();
            item.label = "App " + i;
            item.pkg = "com.other.app" + i;
            DesktopAppLocker.addToFolder("Full", item);
        }
        picker = openPicker(new Intent(main, AppsListActivity.class)
                .putExtra("isAddApps", true).putExtra("folderName", "Full"), MainActivity.REQUEST_ADD_APPS);
        check(picker, 0, 1, 2);
        // 18 stored plus 3 checked makes 21, reported as 1 extra.
        assertEquals("You have selected 1 extra app(s)", ShadowToast.getTextOfLatestToast());
        // The picker stays open, so nothing is filed.
        assertFalse(picker.isFinishing());
    }

    /** Taps the rows, then OK. */
    private void check(Activity picker, int... rows) {
        ListView list = picker.findViewById(R.id.apps_list);
        for (int row : rows) {
            // Rows are the list's visible children, so these indexes assume all four rows are laid
            // out.
            list.getChildAt(row).performClick();
        }
        picker.findViewById(R.id.tv_ok).performClick();
    }

    private Activity openPicker(Intent intent, int requestCode) {
        // The shadow records the start instead of launching, so the picker is built from that
        // recorded intent.
        main.startActivityForResult(intent, requestCode);
        Activity picker = Robolectric.buildActivity(AppsListActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        idle();
        return picker;
    }

    private void returnResult(Activity picker) {
        // The picker must have finished itself; its intent ties the result to the original
        // request.
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((AppInfo) list.getAdapter().getItem(i)).label);
        }
        return labels;
    }

    private static void idle() {
        // Advances the main looper one second of fake time, running everything due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

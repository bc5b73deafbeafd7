/*
 * Opens MainActivity on a freshly reset desktop store before each test, then reaches the
 * long-press menus by touching a tile's portrait cell centre and clicking a menu line by its text.
 * Each test checks what a choice leaves behind: the intent started for a result, the tile's type,
 * the rows in DesktopItemDao, the files in the recycle bin, or a launch from the folder window.
 * tile returns null for a missing label, so tests can assert that a tile is gone.
 */
package launcher.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroro.metrow10launcher.TestApps;
import com.calroro.metrow10launcher.activity.AppsListActivity;
import com.calroro.metrow10launcher.activity.ColorsActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.LauncherUtils;

import desktop.CustomViews.DesktopView;
import launcher.database.DesktopDatabase;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Long-press menus of the desktop and the app-folder window, driven by touches on DesktopView. */
@RunWith(RobolectricTestRunner.class)
public class DesktopMenusTest {
    private MainActivity activity;
    private DesktopView desktop;

    @Before
    public void start() {
        // The store is reset before the activity starts, so each test begins from the seeded
        // desktop and not from rows another test left.
        DesktopDatabase.reset();
        activity = startMain();
        desktop = activity.desktopView;
    }

    /**
     * Same start-up as DesktopTest.start: setup, then one second of main-looper time for the
     * desktop to load.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private DesktopItem tile(String label) {
        for (DesktopItem item : desktop.mViews) {
            if (label.equals(item.label)) {
                return item;
            }
        }
        return null;
    }

    private DesktopItem put(String type, String label, String pkg) {
        DesktopItem item = new DesktopItem();
        item.type = type;
        item.label = label;
        item.pkg = pkg;
        item.infoName = pkg + ".MainActivity";
        item.resIdName = "app_folder";
        // The test fails here if addToDesktop reports false.
        assertTrue(DesktopAppLocker.addToDesktop(desktop, item));
        return item;
    }

    /** A touch at the tile's centre; a long one is held for a second. */
    private void touch(DesktopItem item, boolean longPress) {
        // Only portrait coordinates are used, so these tests rely on the default orientation. Half
        // a cell puts the touch at the tile's centre.
        int x = item.xP + desktop.mViewSize / 2, y = item.yP + desktop.mViewSize / 2;
        long down = SystemClock.uptimeMillis();
        desktop.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 1000 ms of looper time lets the view's long-press callback fire before UP; 50 ms ends
        // the gesture as a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 50));
        // UP reuses DOWN's down time, so both events form one gesture.
        desktop.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item of the open menu (the desktop's last child) with the label, or null. */
    private View item(String label) {
        // Each child is cast to TextView, so this works only while every child of the open menu is
        // a text line.
        ViewGroup menu = (ViewGroup) desktop.getChildAt(desktop.getChildCount() - 1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (label.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Opens the tile's menu with a long press and clicks the named line. If the line is missing,
     * item returns null and the click throws NullPointerException.
     */
    private void choose(DesktopItem tile, String label) {
        touch(tile, true);
        item(label).performClick();
    }

    @Test
    public void appTileMenuChangesColorAndRemovesTheTile() {
        DesktopItem app = put("AppIcon", "Mail", "com.example.mail");
        choose(app, "Change color");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ColorsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_TILE_COLOR, started.requestCode);
        assertEquals("com.example.mail", started.intent.getStringExtra("pkg"));
        assertEquals("Mail", started.intent.getStringExtra("label"));
        // The default of 0 passed to getIntExtra is not -1, so the -1 must come from the intent
        // itself.
        assertEquals(-1, started.intent.getIntExtra("colorPos", 0));

        choose(app, "Remove from desktop");
        // Removing leaves an AppEmpty slot in place of the app.
        assertEquals("AppEmpty", app.type);
        // A new activity reloads from the store: This PC is back and Mail is not, so the removal
        // was saved.
        desktop = startMain().desktopView;
        assertNotNull(tile("This PC"));
        assertNull(tile("Mail"));
    }

    @Test
    public void desktopMenuAddsFoldersAndPicksAnApp() {
        // tile("") is the first grid item with an empty label; the test relies on a long press
        // there opening the desktop menu.
        choose(tile(""), "New folder");
        choose(tile(""), "New folder");
        assertEquals("AppFolderIcon", tile("New folder").type);
        // The second folder is named with a (2) suffix because New folder is already taken.
        assertEquals(1, DesktopItemDao.getItemByLabel("New folder (2)", "Desktop").size());

        choose(tile(""), "Add app");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppsListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_PICK_APP, started.requestCode);
    }

    @Test
    public void folderMenuAddsAppsAndDeletesTheFolder() {
        DesktopItem folder = put("AppFolderIcon", "Games", null);
        // Mail is filed under Games so that deleting the folder has a filed row to remove.
        DesktopAppLocker.addToFolder("Games", put("AppIcon", "Mail", "com.example.mail"));
        choose(folder, "Add apps");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_ADD_APPS, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("isAddApps", false));
        assertEquals("Games", started.intent.getStringExtra("folderName"));

        choose(folder, "Delete folder");
        // Deleting removes both the rows filed under Games and the folder's own desktop row.
        assertEquals(0, DesktopItemDao.getAll("Games", "ASC").size());
        assertEquals(0, DesktopItemDao.getItemByLabel("Games", "Desktop").size());
    }

    @Test
    public void systemMenuEmptiesOnlyTheRecycleBin() throws Exception {
        File bin = LauncherUtils.getRecycleBinFolder(activity);
        // A file plus a nested folder holding its own file checks that emptying goes below the top
        // level; the bin must end with no entries at all.
        new File(bin, "a.txt").createNewFile();
        new File(bin, "dir").mkdir();
        new File(bin, "dir/b.txt").createNewFile();
        choose(tile("Recycle Bin"), "Empty Recycle Bin");
        assertEquals(0, bin.list().length);
        touch(tile("This PC"), true);
        // The system menu for This PC has no line for emptying the bin.
        assertNull(item("Empty Recycle Bin"));
    }

    @Test
    public void folderWindowOpensItsApp() {
        DesktopItem folder = put("AppFolderIcon", "Tools", null);
        touch(folder, false);
        // A short tap on a folder with no rows shows this toast instead of a window.
        assertEquals("Tools is Empty", ShadowToast.getTextOfLatestToast());

        TestApps.install(activity, "com.example.notes", "Notes", false);
        DesktopItem app = new DesktopItem();
        app.folder = "Tools";
        app.type = "AppIcon";
        app.label = "Notes";
        app.pkg = "com.example.notes";
        app.infoName = "com.example.notes.MainActivity";
        // The row goes straight into the store with folder set, so the next tap finds it without
        // any desktop tile.
        DesktopItemDao.insert(app);
        touch(folder, false);
        // The folder window is the desktop's last child; its second child holds the app cells, and
        // Notes is the first.
        View window = desktop.getChildAt(desktop.getChildCount() - 1);
        View cell = ((ViewGroup) ((ViewGroup) window).getChildAt(1)).getChildAt(0);
        cell.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.notes.MainActivity", started.getComponent().getClassName());
        // Launching from the window also detaches the window from the desktop.
        assertNull(window.getParent());
    }
}

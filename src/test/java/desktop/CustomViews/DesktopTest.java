/*
 * Drives MainActivity's desktop through Robolectric. start builds the activity and runs the main
 * looper for a second, tile finds a grid item by its label, and touch, tap and drag send
 * MotionEvents at a tile's cell centre before idling the looper so that posted work finishes.
 * appTile and folderTile put new items on the desktop through DesktopAppLocker; appTile installs
 * the package first so that a tap can resolve it. The tests reread DesktopItemDao or start a
 * second activity to prove what was saved.
 */
package desktop.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.calroro.metrow10launcher.TestApps;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.database.LockedApp;
import com.calroro.metrow10launcher.database.LockedAppDao;
import com.marwa.launchers.metro.R;

import java.time.Duration;
import java.util.ArrayList;

import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;
import launcher.utils.DesktopAppLocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The desktop as MainActivity shows it: start, tap, drag and the results that reach it. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    /**
     * Setup, then one second of main-looper time, lets work posted during start, such as loading
     * and placing the tiles, finish before a test reads mViews. DesktopWidgetsTest calls this too.
     */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Returns the first item in mViews with exactly this label. Throwing instead of returning null
     * fails the test at the lookup and names the missing label.
     */
    public static DesktopItem tile(MainActivity activity, String label) {
        for (DesktopItem item : activity.desktopView.mViews) {
            if (label.equals(item.label)) {
                return item;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    static void touch(DesktopView view, int action, DesktopItem at) {
        // Half a cell added to the tile's corner puts the event at the cell centre. For example, a
        // tile at (40, 120) with mViewSize 80 is touched at (80, 160).
        int half = view.mViewSize / 2;
        long now = SystemClock.uptimeMillis();
        // Landscape and portrait keep separate coordinates, xL/yL and xP/yP, so the current
        // orientation picks which pair the touch uses.
        boolean land = view.orientation == Configuration.ORIENTATION_LANDSCAPE;
        MotionEvent event = MotionEvent.obtain(now, now, action, (land ? at.xL : at.xP) + half, (land ? at.yL : at.yP) + half, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * DOWN and UP come with no wait between them, so no long press starts. Idling afterwards lets
     * the click's posted work, such as starting an activity or showing a dialog, run before the
     * assertions.
     */
    static void tap(MainActivity activity, DesktopItem at) {
        touch(activity.desktopView, MotionEvent.ACTION_DOWN, at);
        touch(activity.desktopView, MotionEvent.ACTION_UP, at);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long press on one tile, move to the other, release. */
    public static void drag(MainActivity activity, DesktopItem from, DesktopItem to) {
        touch(activity.desktopView, MotionEvent.ACTION_DOWN, from);
        // performLongClick enters drag mode at once instead of waiting for the long-press timeout,
        // so the MOVE that follows carries the tile.
        activity.desktopView.performLongClick();
        touch(activity.desktopView, MotionEvent.ACTION_MOVE, to);
        touch(activity.desktopView, MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * infoName is pkg plus .MainActivity, which is the component a tap is expected to start. The
     * assertion fails the test if addToDesktop reports false.
     */
    static DesktopItem appTile(MainActivity activity, String pkg, String label) {
        TestApps.install(activity, pkg, label, false);
        DesktopItem item = new DesktopItem();
        item.type = "AppIcon";
        item.label = label;
        item.pkg = pkg;
        item.infoName = pkg + ".MainActivity";
        assertTrue(DesktopAppLocker.addToDesktop(activity.desktopView, item));
        return item;
    }

    /**
     * A folder tile needs no installed package; resIdName names its icon resource.
     */
    static void folderTile(MainActivity activity, String label) {
        DesktopItem folder = new DesktopItem();
        folder.type = "AppFolderIcon";
        folder.label = label;
        folder.resIdName = "app_folder";
        assertTrue(DesktopAppLocker.addToDesktop(activity.desktopView, folder));
    }

    @Test
    public void startShowsTheSeededTilesPlacedAndSaved() {
        // The preference is written before start so that the activity reads it while it builds the
        // taskbar.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("taskbar_color", "#FF112233").apply();
        MainActivity activity = start();
        DesktopItem thisPc = tile(activity, "This PC");
        assertEquals("SystemIcon", thisPc.type);
        // -1 marks an unplaced tile, so any other xP shows that This PC got a grid position.
        assertNotEquals(-1, thisPc.xP);
        assertTrue(tile(activity, "Recycle Bin").yP > thisPc.yP);
        assertTrue(tile(activity, "Control Panel").icon != null);
        ArrayList<DesktopItem> stored = DesktopItemDao.getAll("Desktop", "ASC");
        // The store holds one row per grid cell, empty cells included, so its row count equals
        // totalGridSize.
        assertEquals(activity.desktopView.totalGridSize, stored.size());
        // The first stored row in ascending order has This PC's portrait y.
        assertEquals(thisPc.yP, stored.get(0).yP);
        assertEquals(0xFF112233, ((ColorDrawable) activity.findViewById(R.id.taskbar).getBackground()).getColor());
    }

    @Test
    public void tapOnAnAppTileStartsTheApp() {
        MainActivity activity = start();
        appTile(activity, "com.example.mail", "Mail");
        tap(activity, tile(activity, "Mail"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"), started.getComponent());

        // Locked later from the start menu: the tile asks the pin and opens nothing.
        new LockedAppDao().insert(new LockedApp("Mail", "com.example.mail", true));
        tap(activity, tile(activity, "Mail"));
        // A locked app starts nothing; the pin prompt shown in its place is the latest
        // AlertDialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void dragSwapsTwoTilesAndTheSwapSurvivesARestart() {
        MainActivity activity = start();
        DesktopItem thisPc = tile(activity, "This PC");
        DesktopItem bin = tile(activity, "Recycle Bin");
        // The positions are copied before the drag because the drag changes these same DesktopItem
        // objects.
        int pcY = thisPc.yP;
        int binY = bin.yP;
        drag(activity, thisPc, bin);
        assertEquals(binY, thisPc.yP);
        assertEquals(pcY, bin.yP);

        // A second activity rebuilds the desktop from the store, so matching positions show that
        // the swap was saved.
        MainActivity again = start();
        assertEquals(binY, tile(again, "This PC").yP);
        assertEquals(pcY, tile(again, "Recycle Bin").yP);
    }

    @Test
    public void appDroppedOnAFolderIsFiledOnceAndAFullFolderRefuses() {
        MainActivity activity = start();
        folderTile(activity, "Games");
        DesktopItem mail = appTile(activity, "com.example.mail", "Mail");

        drag(activity, mail, tile(activity, "Games"));
        // Filing leaves one row under the folder's name and turns the app's desktop slot into
        // AppEmpty.
        assertEquals(1, DesktopItemDao.getAll("Games", "ASC").size());
        assertEquals("AppEmpty", mail.type);

        // A second app with the same label is refused as already present, and the folder still
        // holds one row.
        drag(activity, appTile(activity, "com.example.mail2", "Mail"), tile(activity, "Games"));
        assertEquals(activity.getString(R.string.Shortcut_already_present), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DesktopItemDao.getAll("Games", "ASC").size());

        // Nineteen more rows, App 1 to App 19, bring the folder to 20 with Mail, so the next drop
        // hits the limit.
        for (int i = 1; i < 20; i++) {
            DesktopItem filed = new DesktopItem();
            filed.label = "App " + i;
            DesktopAppLocker.addToFolder("Games", filed);
        }
        drag(activity, appTile(activity, "com.example.notes", "Notes"), tile(activity, "Games"));
        assertEquals(activity.getString(R.string.shortcut_limit_reached), ShadowToast.getTextOfLatestToast());
        // The count stays at 20 after the refusal.
        assertEquals(20, DesktopItemDao.getAll("Games", "ASC").size());
        // The refused Mail took the filed one's slot, whose row was gone: it is still there later.
        assertEquals("com.example.mail2", tile(start(), "Mail").pkg);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstLandscapeLoadPlacesTheTilesAndDrawsThemThere() {
        // In portrait an app filed into a folder frees its slot, and the next app added takes it.
        MainActivity activity = start();
        folderTile(activity, "Games");
        drag(activity, appTile(activity, "com.example.mail", "Mail"), tile(activity, "Games"));
        appTile(activity, "com.example.notes", "Notes");

        // The qualifier affects only activities built after it, so the portrait run above has
        // already saved its layout.
        RuntimeEnvironment.setQualifiers("land");
        activity = start();
        DesktopItem bin = tile(activity, "Recycle Bin");
        // The first landscape load gives unplaced tiles a landscape position and writes it back,
        // as the matching stored yL shows.
        assertNotEquals(-1, bin.yL);
        assertEquals(bin.yL, DesktopItemDao.getItemByLabel("Recycle Bin", "Desktop").get(0).yL);
        // Notes took Mail's freed portrait slot; it must also get a landscape x here.
        assertNotEquals(-1, DesktopItemDao.getItemByLabel("Notes", "Desktop").get(0).xL);
        // This PC opens the explorer and nothing else: no tile lies over it.
        tap(activity, tile(activity, "This PC"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The explorer opens inside the activity, so no started activity together with a visible
        // window_container marks it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.window_container).getVisibility());
        DesktopView view = activity.desktopView;
        // Native graphics mode makes draw produce real pixels. The pixel one step inside the bin's
        // landscape corner must have the tile colour, which shows the tile is drawn at its
        // landscape position.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(activity.getColor(R.color.tile_color), screen.getPixel(bin.xL + 1, bin.yL + 1));
    }
}

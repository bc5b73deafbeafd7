/*
 * Exercises MainActivity's desktop widgets. add opens the Widgets menu and clicks a widget's line,
 * widget finds the widget view inside its desktop box, and tap, touch and drag send MotionEvents
 * straight to a widget. Setup writes a song and a cover image to the public music folder,
 * registers the song with ShadowMediaPlayer and collects every player created, so the Music widget
 * has a track and its player state can be read. The tests check each widget's text, how a drag is
 * saved or removes a widget, taps that start system screens, the remove menu and the People panel
 * fed by the Contacts provider below.
 */
package launcher.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.marwa.launchers.metro.R;

import desktop.CustomViews.DesktopTest;
import desktop.CustomViews.DesktopView;
import launcher.database.DesktopDatabase;
import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** The desktop widgets and the People panel, driven through the desktop's touches. */
@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetsTest {
    private MainActivity activity;
    private DesktopView desktop;
    /**
     * Filled by the create listener registered in start, with one shadow per MediaPlayer created,
     * in creation order.
     */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void start() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        File song = new File(music, "Artist/song.mp3"); // songs sit in folders; a cover is no song
        song.getParentFile().mkdirs();
        // The files only need to exist; the song's playback details come from the MediaInfo
        // registered next.
        Files.write(song.toPath(), new byte[16]);
        Files.write(new File(music, "a-cover.jpg").toPath(), new byte[16]);
        // MediaInfo gives the shadow player a 60000 ms duration and no preparation delay for this
        // exact data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The store is reset before the activity starts, so no widget rows left by another test
        // are loaded.
        DesktopDatabase.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        desktop = activity.desktopView;
        idle();
    }

    /**
     * One second of looper time also covers delayed work such as a long-press timeout.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the widget's line in the Widgets menu; returns the widget's view. */
    private View add(String name) {
        // The menu is rebuilt before each use and lists only widgets not yet on the desktop, as
        // the end of the first test shows.
        desktop.createWidgetsMenu();
        ViewGroup menu = (ViewGroup) desktop.widgetsMenu.getMenu();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // With no break, every line with this name is clicked.
            if (name.equals(text(menu.getChildAt(i)))) {
                menu.getChildAt(i).performClick();
            }
        }
        idle();
        return widget(desktop, name);
    }

    private static View widget(DesktopView desktop, String label) {
        for (DesktopItem item : desktop.mViews) {
            if (label.equals(item.label)) {
                // The widget is the first child of its item's view, the box that carries the
                // desktop position.
                return ((ViewGroup) item.view).getChildAt(0);
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** Long press (on the music title), move to (x, y) of the desktop, a frame is drawn, lift. */
    private void drag(View widget, int x, int y) {
        // The idle that follows passes the long-press timeout, so the MOVE drags the box.
        touch(widget, MotionEvent.ACTION_DOWN, 20, 64);
        idle();
        View box = (View) widget.getParent();
        // The event goes to the widget, so the desktop point is shifted by the box's position. For
        // example, a box at (30, 400) with target (100, 200) gives (70, -200).
        touch(widget, MotionEvent.ACTION_MOVE, x - box.getX(), y - box.getY());
        desktop.draw(new Canvas(Bitmap.createBitmap(desktop.getWidth(), desktop.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        touch(widget, MotionEvent.ACTION_UP, x - box.getX(), y - box.getY());
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void eachWidgetIsAddedOnceAndShowsItsFigure() throws Exception {
        // The widget reads this sticky broadcast: level 21 of scale 50 gives 21 / 50 = 42%.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // With Robolectric's 4096-byte blocks, 250 available blocks are 1,024,000 bytes, shown as
        // 1.0 MB free, and 1000 blocks are 4,096,000 bytes, shown as 4.1 MB in total.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 250);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1_000_000_000L;
        // Four times the available memory: 1,000,000,000 free of 4,000,000,000 bytes, shown as 1.0
        // GB free of 4.0 GB.
        memory.totalMem = 4 * memory.availMem;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        // The clock's text depends on the current time, so only its colon is checked.
        assertTrue(text(add("Clock")).contains(":"));
        assertEquals("Battery\n42%", text(add("Battery")));
        assertEquals("Storage\n1.0 MB free of 4.1 MB", text(add("Storage")));
        assertEquals("Memory\n1.0 GB free of 4.0 GB", text(add("Memory")));
        assertEquals("Search the web", text(add("Search")));
        View music = add("Music");
        // The title is the song's file name; the cover at the top level of the music folder is not
        // taken as the song.
        assertEquals("song.mp3", text(music.findViewById(R.id.widgets_title)));
        // The sleep lets real time pass, which idling the looper alone does not, before the art is
        // expected.
        Thread.sleep(1000);
        idle();
        assertNotNull(((ImageView) music.findViewById(R.id.widgets_art)).getDrawable());
        // There is one Widgets row per added widget, six in all.
        assertEquals(6, DesktopItemDao.getAll("Widgets", "ASC").size());
        desktop.createWidgetsMenu();
        // With all six on the desktop, the rebuilt menu lists nothing, so each widget can be added
        // only once.
        assertEquals(0, ((ViewGroup) desktop.widgetsMenu.getMenu()).getChildCount());
    }

    @Test
    public void draggedWidgetKeepsItsPlaceAfterRestart() {
        View battery = add("Battery");
        drag(battery, 100, 200);
        DesktopItem stored = DesktopItemDao.getAll("Widgets", "ASC").get(0);
        // The stored corner is the drop point minus half the widget, so the widget is centred
        // where it was dropped. For example, width 120 and x 100 give 40.
        assertEquals(100 - battery.getWidth() / 2, stored.xP);
        assertEquals(200 - battery.getHeight() / 2, stored.yP);

        // A second activity reads the stored row; after idling, its box sits at the stored corner.
        View box = (View) widget(Robolectric.buildActivity(MainActivity.class).setup().get().desktopView, "Battery").getParent();
        idle();
        assertEquals(stored.xP, (int) box.getX());
        assertEquals(stored.yP, (int) box.getY());
    }

    @Test
    public void musicWidgetDroppedOnRemoveGoesAndItsPlayerIsReleased() {
        View music = add("Music");
        music.findViewById(R.id.widgets_play).performClick();
        // The first shadow in players is the Music widget's player, which the play button started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Half the width and 50 above the bottom lands on the Remove target.
        drag(music, desktop.getWidth() / 2, desktop.getHeight() - 50);
        assertEquals(0, DesktopItemDao.getAll("Widgets", "ASC").size());
        assertNull(widget(desktop, "Music"));
        assertNull(activity.mMusicWidget);
        // Removal clears the activity's music widget field and releases the player, so its shadow
        // reaches END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the "X Remove" label has a height
    public void aWidgetJustAboveRemoveStaysWhenATileIsMovedAfterARestart() {
        View music = add("Music");
        drag(music, desktop.getWidth() / 2, desktop.getHeight() - 50 - ((View) music.getParent()).getHeight() / 2); // just above "X Remove"
        // The row survives, so this drop point lies outside the Remove area.
        assertEquals(1, DesktopItemDao.getAll("Widgets", "ASC").size());

        // A restart followed by a tile drag checks that moving a tile does not delete a widget
        // saved near the Remove area.
        MainActivity again = DesktopTest.start();
        DesktopTest.drag(again, DesktopTest.tile(again, "This PC"), DesktopTest.tile(again, "Recycle Bin"));
        assertEquals(1, DesktopItemDao.getAll("Widgets", "ASC").size());
        assertNotNull(widget(again.desktopView, "Music"));
    }

    @Test
    public void tapsOnClockAndSearchAndTheRemoveWidgetMenu() {
        View clock = add("Clock");
        // A short tap on the clock opens the system date settings.
        tap(clock, 10, 10);
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // DOWN, a second of looper time for the long press, then UP opens the widget's menu; its
        // first line removes the widget.
        touch(clock, MotionEvent.ACTION_DOWN, 10, 10);
        idle();
        touch(clock, MotionEvent.ACTION_UP, 10, 10);
        ((ViewGroup) desktop.systemWidgetMenu.getMenu()).getChildAt(0).performClick();
        assertEquals(0, DesktopItemDao.getAll("Widgets", "ASC").size());
        assertNull(widget(desktop, "Clock"));

        View search = add("Search");
        // A tap on the search widget starts a web search.
        tap(search, 10, 10);
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void peoplePanelListsTheContactsAndADesktopTapHidesIt() {
        // The permission is granted and the provider is registered under the contacts authority
        // before the panel loads its list.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        activity.findViewById(R.id.people_button).performClick();
        idle();
        ListView list = activity.findViewById(R.id.people_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.people_panel).getVisibility());
        assertEquals("Ada", text(list.getChildAt(0)));
        // Clicking Ada opens the contact URI built from the id 7 that the provider returns.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("content://com.android.contacts/contacts/7", shadowOf(activity).getNextStartedActivity().getDataString());

        // A tap on the desktop itself hides the panel.
        tap(desktop, 20, 400);
        assertEquals(View.GONE, activity.findViewById(R.id.people_panel).getVisibility());
    }

    /** The phone's contacts: Ada, id 7. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever projection the caller asks for and fills one row in column
            // order, so the query must ask for the id first and the name second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "Ada"});
            return cursor;
        }

        /**
         * The remaining methods do nothing, since the panel only queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Robolectric tests of the explorer window inside MainActivity, run over the sample folders
 * Start.makeSampleFiles creates. The helpers act as a user would: tapTile taps a desktop tile's
 * centre, more opens the overflow popup and clicks an option by its label, click taps a list row,
 * and rows lays out a list or grid to read its texts. The tests cover This PC, delete to the
 * Recycle Bin, back navigation, new-folder naming and pinning, the picture viewer, icon reuse in
 * recycled rows, and the pin lock.
 */
package com.calroro.metrow10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import launcher.database.DesktopItemDao;
import launcher.models.DesktopItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The file explorer as opened from the desktop tiles. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Files must exist before the activity starts so the explorer lists them.
        Start.makeSampleFiles();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tapTile(String label) {
        for (DesktopItem item : activity.desktopView.mViews) {
            if (label.equals(item.label)) {
                float x = item.xP + activity.desktopView.mViewSize / 2f, y = item.yP + activity.desktopView.mViewSize / 2f;
                long t = SystemClock.uptimeMillis();
                activity.desktopView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.desktopView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                // Lets the tile's posted open run before the caller asserts.
                idle();
                return;
            }
        }
        // A missing label fails the test here instead of silently doing nothing.
        throw new AssertionError("no tile " + label);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Texts of the rows (name, meta) or tiles shown by a list or grid. */
    private ArrayList<String> rows(int id) {
        ViewGroup list = (ViewGroup) view(id);
        // Forces a 320 by 2000 px layout so children exist without a real window; 2000 px is
        // enough for every sample row.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView meta = row.findViewById(R.id.explorer_resMeta);
            // Rows without a meta view are This PC grid tiles, whose name sits in textView1.
            TextView name = row.findViewById(meta == null ? R.id.textView1 : R.id.explorer_resName);
            // Gives, for example, "New folder | 0 items" for a list row, or just "Downloads" for a
            // tile.
            rows.add(name.getText() + (meta == null ? "" : " | " + meta.getText()));
        }
        return rows;
    }

    private void more(String option) {
        view(R.id.explorer_more).performClick();
        idle();
        // The popup is found through the application shadow's latest popup window, not the
        // activity.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ViewGroup options = (ViewGroup) popup.getContentView();
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (option.equals(((TextView) row.findViewById(R.id.tvLabel)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private void click(int listId, int position) {
        ListView list = (ListView) view(listId);
        // The position also serves as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void thisPcListsDownloadsAndDeleteMovesToRecycleBin() {
        tapTile("This PC");
        assertEquals(View.VISIBLE, view(R.id.window_container).getVisibility());
        assertEquals("This PC", ((EditText) view(R.id.explorer_address)).getText().toString());
        assertEquals(Arrays.asList("Downloads", "Documents", "Pictures", "Videos"), rows(R.id.explorer_this_pc_grid));
        ((GridView) view(R.id.explorer_this_pc_grid)).getChildAt(0).performClick();
        idle();
        ArrayList<String> rows = rows(R.id.explorer_list);
        assertEquals(2, rows.size());
        // The meta reads size, two spaces, then day, month word and four-digit year.
        assertTrue(rows.get(0), rows.get(0).matches("notes\\.txt \\| 8 B  \\d\\d \\w+ \\d{4}"));
        assertTrue(rows.get(1).startsWith("report.pdf | "));

        more("Delete");
        // Delete with nothing selected only shows this toast.
        assertEquals("Select the files to delete", ShadowToast.getTextOfLatestToast());
        more("Select all");
        more("Delete");
        // The folder on disk is empty, not just the list.
        assertEquals(0, LauncherUtils.getDownloadsFolder().list().length);
        assertEquals(0, rows(R.id.explorer_list).size());

        activity.onBackPressed(); // back goes up to This PC, then closes the explorer
        idle();
        assertEquals(View.VISIBLE, view(R.id.explorer_this_pc_grid).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, view(R.id.window_container).getVisibility());
        tapTile("Recycle Bin");
        // Both deleted files now appear in the Recycle Bin.
        assertEquals(2, rows(R.id.explorer_list).size());
        assertTrue(rows(R.id.explorer_list).get(0).startsWith("notes.txt | "));
    }

    @Test
    public void newFolderAndPinToDesktopOpensThatFolder() {
        activity.openExplorer(LauncherUtils.getDocumentsFolder());
        idle();
        more("New folder");
        // The second folder gets the suffix " (2)" because the plain name is taken.
        more("New folder");
        assertEquals(Arrays.asList("New folder | 0 items", "New folder (2) | 0 items"), rows(R.id.explorer_list));
        // Row 1 is "New folder (2)"; opening it makes it the title.
        click(R.id.explorer_list, 1);
        assertEquals("New folder (2)", ((TextView) view(R.id.explorer_title_name)).getText().toString());
        more("Pin to desktop");

        // Pinning stores a FileFolderIcon item whose pkg holds the folder's absolute path.
        DesktopItem pinned = DesktopItemDao.getItemByLabel("New folder (2)", "Desktop").get(0);
        assertEquals("FileFolderIcon", pinned.type);
        assertEquals(new File(LauncherUtils.getDocumentsFolder(), "New folder (2)").getAbsolutePath(), pinned.pkg);
        // Each up step goes to the parent: first Documents, then This PC.
        view(R.id.explorer_up).performClick();
        assertEquals("Documents", ((TextView) view(R.id.explorer_title_name)).getText().toString());
        view(R.id.explorer_up).performClick();
        assertEquals("This PC", ((TextView) view(R.id.explorer_title_name)).getText().toString());
        view(R.id.explorer_more).performClick(); // This PC offers only the hidden options
        idle();
        assertEquals(1, ((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildCount());

        // The pinned tile opens the explorer at its stored path, shown in the address field.
        tapTile("New folder (2)");
        assertEquals(pinned.pkg, ((EditText) view(R.id.explorer_address)).getText().toString());
    }

    @Test
    public void pictureOpensInTheViewerAtThatPicture() {
        activity.openExplorer(LauncherUtils.getPicturesFolder());
        idle();
        // Row 1 is the second picture; the viewer opens its pager on that index among the folder's
        // 2 pictures.
        click(R.id.explorer_list, 1);
        assertEquals(View.VISIBLE, view(R.id.explorer_viewer).getVisibility());
        ViewPager pager = (ViewPager) view(R.id.explorer_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aPictureRowReusedForAnotherFileKeepsThatFilesIcon() throws Exception {
        File pictures = LauncherUtils.getPicturesFolder();
        // cove.png copies beach.png, so it is a picture that gets a thumbnail.
        Files.copy(new File(pictures, "beach.png").toPath(), new File(pictures, "cove.png").toPath());
        Files.write(new File(pictures, "list.txt").toPath(), "Eggs".getBytes());
        activity.openExplorer(pictures);
        // Runs the fragment transaction so the list and adapter exist, without idling the looper,
        // so no load finishes yet.
        activity.getSupportFragmentManager().executePendingTransactions(); // shown, not yet laid out
        ListView list = (ListView) view(R.id.explorer_list);
        // A null convertView creates a new row, which starts the thumbnail load for cove.png.
        View row = list.getAdapter().getView(1, null, list); // its thumbnail starts loading
        assertEquals("cove.png", ((TextView) row.findViewById(R.id.explorer_resName)).getText().toString());
        // Passing the same row back as convertView reuses it for a non-picture.
        row = list.getAdapter().getView(3, row, list); // scrolled: the row now shows list.txt
        assertEquals("list.txt", ((TextView) row.findViewById(R.id.explorer_resName)).getText().toString());
        ImageView icon = row.findViewById(R.id.explorer_resIcon);
        Drawable typeIcon = icon.getDrawable();
        // The real sleep lets the background load finish, and idle delivers it. The icon must
        // still be list.txt's type icon, not cove.png's thumbnail.
        Thread.sleep(1000);
        idle();
        assertSame(typeIcon, icon.getDrawable());
    }

    @Test
    public void lockedFileManagerOpensOnlyWithThePin() {
        AppPrefs.setAppPin(activity, "1234");
        // The pin and the lock are stored before any tile tap, so each open asks for the pin.
        AppPrefs.setLockFileManager(activity, true);
        for (String pin : new String[]{"0000", "1234"}) {
            // Each attempt taps the tile again, since each tap shows one dialog.
            tapTile("This PC");
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_userName)).setText(pin);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            if (pin.equals("0000")) {
                assertEquals("Pin is incorrect", ShadowToast.getTextOfLatestToast());
                // A wrong pin shows a toast and leaves the window hidden.
                assertEquals(View.GONE, view(R.id.window_container).getVisibility());
            }
        }
        // Only the correct pin opened the window.
        assertEquals(View.VISIBLE, view(R.id.window_container).getVisibility());
    }
}

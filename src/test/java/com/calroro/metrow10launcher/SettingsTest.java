/*
 * Robolectric tests that work the launcher's settings screen as a user would, starting from a live
 * desktop. Each test builds a fresh desktop and captures the intent it starts for settings.
 * Settings activities are built from that intent, and their result is fed back to the desktop so
 * that desktop-side effects, such as taskbar colour and tile size, can be checked. The helpers
 * click views and the latest alert dialog, open the next started activity, and idle the main
 * looper so that posted work runs before each assertion.
 */
package com.calroro.metrow10launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calroro.metrow10launcher.activity.ColorsActivity;
import com.calroro.metrow10launcher.activity.HideAppSetPin;
import com.calroro.metrow10launcher.activity.LauncherSettingsActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.background.BackgroundSelection;
import com.calroro.metrow10launcher.dialogs.GridSizeDialog;
import com.calroro.metrow10launcher.util.AppPrefs;
import com.marwa.launchers.metro.R;

import java.security.Permission;

import launcher.database.DesktopDatabase;
import launcher.database.DesktopItemDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, its dialogs, the pin screen and the background picker, from the desktop. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The desktop built for the current test; returnToDesktop delivers results to it.
     */
    private MainActivity main;
    /**
     * Kept so that each settings instance is built from the desktop's request, and so its result
     * can be matched back to that request.
     */
    private Intent settingsIntent;

    @Before
    public void startDesktop() {
        DesktopDatabase.reset(); // a static handle: each test opens its own application's file
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work the desktop posted during setup finish before settings is requested.
        idle();
        // Robolectric records this start instead of running it; the request code stays tied to the
        // intent, so a later receiveResult reaches the desktop's settings handling.
        main.startActivityForResult(new Intent(main, LauncherSettingsActivity.class), MainActivity.REQUEST_SETTINGS);
        settingsIntent = shadowOf(main).getNextStartedActivity();
    }

    /**
     * Each call builds a new instance, so a second call acts as reopening the screen and reads
     * back what the first one saved.
     */
    private LauncherSettingsActivity settings() {
        return Robolectric.buildActivity(LauncherSettingsActivity.class, settingsIntent).setup().get();
    }

    private void returnToDesktop(Activity settings) {
        // Hands the settings activity's current result code and data to the desktop as if settings
        // had returned; call it only after settings has set its result.
        shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void clickDialog(int button) {
        // Acts on the most recent alert dialog only, so it must follow the click that opened the
        // intended dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Pops the intent, so each started activity can be opened once; the assertion fails early
        // if some other screen was started instead.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void togglesKeepTheirStateAndNavKeysCancelPutsTheToggleBack() {
        LauncherSettingsActivity s = settings();
        // The first click on each toggle flips it; only the nav-keys toggle is expected to raise a
        // confirmation dialog.
        idle(); // ads are on: the stand-in banner serves none, and the settings keep the screen
        assertEquals(0, ((ViewGroup) s.findViewById(R.id.adContainer)).getChildCount());
        assertTrue(((ViewGroup) s.findViewById(R.id.tv_select_theme).getParent().getParent()).getHeight() > 0);
        int[] toggles = {R.id.cb_temp_unit, R.id.cb_push_noti, R.id.cb_start_launcher, R.id.cb_nav_keys};
        for (int id : toggles) {
            click(s, id);
        }
        // The latest dialog is the nav-keys confirmation, and cancelling it must put that toggle
        // back to unchecked.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(((ToggleButton) s.findViewById(R.id.cb_nav_keys)).isChecked());
        click(s, R.id.cb_nav_keys);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // A fresh instance proves the states were saved, not just held by the old views.
        LauncherSettingsActivity reopened = settings();
        // Read back after one click each, plus the confirmed nav-keys click: push notifications
        // ends unchecked and the other three end checked.
        boolean[] expected = {true, false, true, true};
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(expected[i], ((ToggleButton) reopened.findViewById(toggles[i])).isChecked());
        }
    }

    @Test
    public void hiddenAppsNeedThePin() {
        LauncherSettingsActivity s = settings();
        AppPrefs.setAppPin(s, "1234");
        ToggleButton hidden = s.findViewById(R.id.cb_hide_apps);
        // Wrong pin first, then the stored one; each click on the toggle opens the pin dialog
        // again.
        for (String pin : new String[]{"0000", "1234"}) {
            hidden.performClick();
            ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_userName)).setText(pin);
            clickDialog(AlertDialog.BUTTON_POSITIVE);
            assertEquals(pin.equals("1234"), hidden.isChecked());
            assertEquals(pin.equals("1234"), AppPrefs.getShowHiddenApps(s));
        }
        // The correct pin adds no later toast, so the latest one is still the rejection of "0000".
        assertEquals("Pin is incorrect", ShadowToast.getTextOfLatestToast());
    }

    private static void enterPins(Activity pinScreen, String old, String pin, String confirm) {
        ((EditText) pinScreen.findViewById(R.id.et_enter_old_pin)).setText(old);
        ((EditText) pinScreen.findViewById(R.id.et_enter_pin)).setText(pin);
        ((EditText) pinScreen.findViewById(R.id.et_confirm_pin)).setText(confirm);
        click(pinScreen, R.id.doneBtn);
    }

    @Test
    public void setThenChangePin() {
        LauncherSettingsActivity s = settings();
        click(s, R.id.tv_pin_hide_app);
        // Peeking leaves the intent queued for open() to pop, while keeping it for receiveResult.
        Intent pinIntent = shadowOf(s).peekNextStartedActivityForResult().intent;
        HideAppSetPin pinScreen = open(s, HideAppSetPin.class);
        enterPins(pinScreen, "", "1234", "4321");
        // Mismatched new and confirm pins are refused and the screen stays open.
        assertEquals("Pin doesn't match", ShadowToast.getTextOfLatestToast());
        enterPins(pinScreen, "", "1234", "1234");
        assertTrue(pinScreen.isFinishing());
        // Even with a cancelled result, the label is expected to switch to the change-pin text.
        shadowOf(s).receiveResult(pinIntent, Activity.RESULT_CANCELED, null);
        assertEquals(s.getString(R.string.change_pin), ((TextView) s.findViewById(R.id.tv_pin_hide_app)).getText().toString());

        click(s, R.id.tv_pin_hide_app);
        // With a pin now set, a wrong old pin must be refused and the stored pin left as "1234".
        enterPins(open(s, HideAppSetPin.class), "9999", "5555", "5555");
        assertEquals("Incorrect old Pin", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", AppPrefs.getAppPin(s));
    }

    @Test
    public void colourTapRecoloursTheTaskbar() {
        LauncherSettingsActivity s = settings();
        click(s, R.id.tv_select_color);
        // Saved before open() pops it, so the colour screen's result can be routed back to
        // settings.
        Intent colorsIntent = shadowOf(s).peekNextStartedActivityForResult().intent;
        Activity colors = open(s, ColorsActivity.class);
        ((GridView) colors.findViewById(R.id.gv_colors)).getChildAt(8).performClick();
        // Only the result code is passed on; no data intent is returned.
        shadowOf(s).receiveResult(colorsIntent, shadowOf(colors).getResultCode(), null);
        returnToDesktop(s);
        int taskbar = ((ColorDrawable) main.findViewById(R.id.taskbar).getBackground()).getColor();
        // The taskbar background must hold exactly this ARGB value, alpha included.
        assertEquals(Color.parseColor("#CCE81123"), taskbar);
    }

    @Test
    public void backgroundTapSetsTheWallpaper() {
        LauncherSettingsActivity s = settings();
        click(s, R.id.tv_background);
        Activity picker = open(s, BackgroundSelection.class);
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Reads back the stored system wallpaper file; its top-left pixel must carry the picked
        // colour.
        Bitmap wallpaper = BitmapFactory.decodeFileDescriptor(
                WallpaperManager.getInstance(s).getWallpaperFile(WallpaperManager.FLAG_SYSTEM).getFileDescriptor());
        assertEquals(Color.parseColor("#0078D7"), wallpaper.getPixel(0, 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void gridSizeRelaysTheDesktop() {
        // Tile size before any change, used as the baseline for both directions.
        int medium = main.desktopView.mViewSize;
        LauncherSettingsActivity s = settings();
        click(s, R.id.tv_grid_view);
        // The third choice is expected to shrink the tiles.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(s, R.id.iv_back);
        returnToDesktop(s);
        assertTrue(main.desktopView.mViewSize < medium);
        // Recycle Bin's stored y sits 10 beyond the new tile size; for example, with a size of 80
        // its yP is 90. This shows that the desktop relaid out and saved its items.
        assertEquals(main.desktopView.mViewSize + 10, DesktopItemDao.getItemByLabel("Recycle Bin", "Desktop").get(0).yP);

        // The same dialog opened straight on the desktop, with no settings round trip; choosing
        // the first item enlarges the tiles.
        new GridSizeDialog(main).showDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(main.desktopView.mViewSize > medium);
    }

    @Test
    public void backupThenRestoreUndoesALaterChange() {
        // Backup and restore touch external files, so the storage permission is granted first.
        shadowOf(main.getApplication()).grantPermissions(MainActivity.STORAGE_PERMISSION);
        LauncherSettingsActivity s = settings();
        // Before any backup exists, restore only reports that none was found.
        click(s, R.id.tv_restore);
        assertEquals("Backup not found", ShadowToast.getTextOfLatestToast());

        // Set before the backup, so it must survive the restore.
        AppPrefs.setAppHidden(s, "com.example.mail", true);
        click(s, R.id.tv_backup);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Backup successful", ShadowToast.getTextOfLatestToast());
        // Changes made after the backup: removing Recycle Bin and moving the grid position from 1
        // to 2.
        DesktopItemDao.deleteItem(DesktopItemDao.getItemByLabel("Recycle Bin", "Desktop").get(0));
        AppPrefs.setGridPos(s, 2);

        click(s, R.id.tv_restore);
        // System.exit asks for permission "exitVM.<status>"; refusing it turns the exit into an
        // exception thrown from the dialog click.
        System.setSecurityManager(new SecurityManager() { // restoreData ends the process: refused here
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException();
                }
            }
        });
        try {
            // The toast and data checks below pass only if restoreData finished its work before it
            // tried to exit.
            assertThrows(SecurityException.class, () -> clickDialog(AlertDialog.BUTTON_POSITIVE));
        } finally {
            // Removed in finally so that later code can exit normally even if the assertion fails.
            System.setSecurityManager(null);
        }
        assertEquals("Restore successful", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DesktopItemDao.getItemByLabel("Recycle Bin", "Desktop").size());
        assertEquals(1, AppPrefs.getGridPos(s));
        assertTrue(AppPrefs.getHiddenApps(s).contains("com.example.mail"));
    }
}

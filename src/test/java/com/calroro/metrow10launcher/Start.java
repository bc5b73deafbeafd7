/*
 * A JUnit class run as a program: main runs its single test through JUnitCore and sets the process
 * exit code from the outcome. The test installs sample apps and writes sample files before
 * building MainActivity, so the activity's first load sees them. It then advances the looper and
 * reports the state: the visible view tree, the installed app count, the non-empty desktop tiles,
 * a PNG of the window, and every start-menu row. print walks a view tree depth first, skipping
 * views that are not visible.
 */
package com.calroro.metrow10launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.marwa.launchers.metro.R;
import com.calroro.metrow10launcher.util.LauncherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import launcher.models.DesktopItem;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts MainActivity under Robolectric, its host here, through its
 * real lifecycle, prints what the screen holds and writes target/screen.png. Not a test: its name
 * keeps surefire away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Apps "installed" on the host device; a third entry marks a system app. */
    static final String[][] SAMPLE_APPS = {
            {"com.example.mail", "Mail"}, {"com.example.calculator", "Calculator"},
            {"com.example.camera", "Camera"}, {"com.example.maps", "Maps"},
            {"com.example.music", "Music"}, {"com.example.notes", "Notes"},
            {"com.example.photos", "Photos"}, {"com.android.settings", "Settings", "system"},
            {"com.android.dialer", "Phone", "system"}};

    public static void main(String[] args) {
        // Only this class's test runs; each failure's stack trace is printed before exit, and any
        // failure gives exit code 1.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A third array entry, whatever its text, marks the app as a system app.
        for (String[] app : SAMPLE_APPS) {
            TestApps.install(context, app[0], app[1], app.length > 2);
        }
        makeSampleFiles();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted, or delayed up to two simulated seconds, so delayed loading finishes
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        System.out.println("== MainActivity screen");
        print(root, "");
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        System.out.println("== Installed apps: " + launcherApps.getActivityList(null, android.os.Process.myUserHandle()).size());
        System.out.println("== Desktop tiles");
        for (DesktopItem item : activity.desktopView.mViews) {
            // "AppEmpty" items are empty grid slots and are left out of the listing.
            if (!"AppEmpty".equals(item.type)) {
                System.out.println(item.type + " \"" + item.label + "\" at (" + item.xP + ", " + item.yP + ")");
            }
        }
        // The bitmap takes the size of the laid-out decor view; drawing it captures the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the file even when compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen written to " + png.getAbsolutePath());
        System.out.println("== Start menu (Start tapped), row by row");
        // Opens the start menu so that its list is filled.
        activity.findViewById(R.id.start_button).performClick();
        ListView list = activity.findViewById(R.id.start_menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so every row is
            // printed, including rows the screen could not show.
            print(list.getAdapter().getView(i, null, list), "");
        }
    }

    /** Two files in Downloads and two pictures in Pictures, for the explorer. */
    static void makeSampleFiles() throws Exception {
        // mkdirs does nothing when the folders already exist; Files.write overwrites the files on
        // each run.
        File downloads = LauncherUtils.getDownloadsFolder(), pictures = LauncherUtils.getPicturesFolder();
        downloads.mkdirs();
        pictures.mkdirs();
        Files.write(new File(downloads, "notes.txt").toPath(), "Buy milk".getBytes());
        Files.write(new File(downloads, "report.pdf").toPath(), "%PDF-1.4".getBytes());
        for (String name : new String[]{"beach.png", "forest.png"}) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // "beach.png" is filled blue-green and "forest.png" green, so the two pictures differ.
            bitmap.eraseColor(name.startsWith("b") ? Color.rgb(0, 150, 200) : Color.rgb(40, 140, 60));
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views without an id (View.NO_ID is -1) get no "#name" part.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

/*
 * Keeps one shared SQLiteOpenHelper for the launcher database. init builds it on the application
 * context, get hands out a writable connection, and reset closes it so that a copied-in file is
 * read on the next init. On first open, onCreate makes the item and locked-app tables and seeds
 * three desktop system icons. get needs a prior init and fails after reset until init runs again.
 */
package launcher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launcher's one SQLite database: desktop items by folder, and the locked apps. MainActivity
 * opens it with init before anything reads it.
 */
public class DesktopDatabase extends SQLiteOpenHelper {
    public static final String NAME = "launcher.db";
    public static final String ITEMS = "desktop_items";
    public static final String LOCKED = "locked_apps";
    private static DesktopDatabase instance;
    private final Context context;

    private DesktopDatabase(Context context) {
        super(context, NAME, null, 1);
        this.context = context;
    }

    /** Opens the database of this application (a new process or application opens it anew). */
    public static synchronized void init(Context context) {
        // Rebuilds only when there is no helper yet or it was made for another application
        // context; calling init twice from one app keeps the first helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            reset();
            instance = new DesktopDatabase(context.getApplicationContext());
        }
    }

    /** Drops the open connection, so the next call reads the file again (after a restore). */
    public static synchronized void reset() {
        if (instance != null) {
            // close shuts the underlying connection, and clearing instance leaves get unusable
            // until the next init.
            instance.close();
            instance = null;
        }
    }

    public static SQLiteDatabase get() {
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This is the version 1 schema: every column of both tables is made here at first open,
        // and onCreate does not run again for a database file that already exists.
        db.execSQL("CREATE TABLE " + ITEMS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, folder TEXT, type TEXT,"
                + " label TEXT, pkg TEXT, userId TEXT, infoName TEXT, isLocked INTEGER, isCurrentUser INTEGER,"
                + " url TEXT, time TEXT, color TEXT, resIdName TEXT, useTheme INTEGER, themeResIdName TEXT,"
                + " themePackage TEXT, useMask INTEGER, widgetId INTEGER, isSystemWidget INTEGER,"
                + " xP INTEGER, yP INTEGER, xL INTEGER, yL INTEGER)");
        db.execSQL("CREATE TABLE " + LOCKED + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pkg TEXT,"
                + " isCurrentUser INTEGER)");
        seed(db, "This PC", "this_pc");
        seed(db, "Recycle Bin", "recycle_bin");
        seed(db, "Control Panel", "control_panel");
    }

    private static void seed(SQLiteDatabase db, String label, String resIdName) {
        ContentValues values = new ContentValues();
        values.put("folder", "Desktop");
        values.put("type", "SystemIcon");
        values.put("label", label);
        values.put("pkg", "");
        values.put("resIdName", resIdName);
        values.put("isCurrentUser", 1);
        // Each seeded icon gets -1 in all four position columns xP, yP, xL and yL.
        values.put("xP", -1);
        values.put("yP", -1);
        values.put("xL", -1);
        values.put("yL", -1);
        db.insert(ITEMS, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

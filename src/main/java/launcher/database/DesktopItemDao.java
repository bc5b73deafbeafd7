/*
 * Maps DesktopItem objects to rows of the ITEMS table of DesktopDatabase and back. All reads go
 * through query, which filters rows with a where-clause and ? arguments, sorts them by id, and
 * builds one DesktopItem per row from named columns. Full writes go through values, which holds
 * every stored field except id, while the portrait and landscape updates touch only the two place
 * columns of one orientation. Booleans are written as 1 or 0 and read back as true only for 1.
 * Rows are matched by id, folder, label, type or widgetId.
 */
package launcher.database;

import android.content.ContentValues;
import android.database.Cursor;

import launcher.models.DesktopItem;

import java.util.ArrayList;

/**
 * Reads and writes desktop items in the launcher database.
 */
public class DesktopItemDao {

    /**
     * Returns the folder's rows sorted by id. An order of "DESC" in any case gives descending ids,
     * and any other value, null included, gives ascending. The list is empty when nothing matches.
     */
    public static ArrayList<DesktopItem> getAll(String folder, String order) {
        return query("folder = ?", new String[]{folder}, order);
    }

    /**
     * Matches the label exactly within one folder, in ascending id order. DesktopMenu.newFolder
     * checks whether the result is non-empty to find out if a folder name is already taken on the
     * desktop.
     */
    public static ArrayList<DesktopItem> getItemByLabel(String label, String folder) {
        return query("label = ? AND folder = ?", new String[]{label, folder}, "ASC");
    }

    public static long insert(DesktopItem item) {
        // The row id the database returns is written back into the item, so later update and
        // delete calls on the same object find its row.
        item.id = DesktopDatabase.get().insert(DesktopDatabase.ITEMS, null, values(item));
        return item.id;
    }

    /** Writes every stored field of the item over its row; returns how many rows it changed. */
    public static int update(DesktopItem item) {
        // Matches on id alone and returns 0 when no row has it, for example when the item still
        // has the default id of -1. addToDesktop relies on that 0 to insert a new row instead.
        return DesktopDatabase.get().update(DesktopDatabase.ITEMS, values(item), "id = ?", new String[]{String.valueOf(item.id)});
    }

    /**
     * Writes only the portrait place and leaves every other column alone, so moving tiles in
     * portrait does not disturb their landscape places.
     */
    public static void updateItemPortrait(DesktopItem item) {
        ContentValues values = new ContentValues();
        values.put("xP", item.xP);
        values.put("yP", item.yP);
        DesktopDatabase.get().update(DesktopDatabase.ITEMS, values, "id = ?", new String[]{String.valueOf(item.id)});
    }

    /**
     * The landscape counterpart of updateItemPortrait, touching only xL and yL.
     */
    public static void updateItemLandscape(DesktopItem item) {
        ContentValues values = new ContentValues();
        values.put("xL", item.xL);
        values.put("yL", item.yL);
        DesktopDatabase.get().update(DesktopDatabase.ITEMS, values, "id = ?", new String[]{String.valueOf(item.id)});
    }

    /**
     * Deletes by id only, so an item that was never stored (id -1) matches no row.
     */
    public static void deleteItem(DesktopItem item) {
        DesktopDatabase.get().delete(DesktopDatabase.ITEMS, "id = ?", new String[]{String.valueOf(item.id)});
    }

    /**
     * Removes every row whose folder column equals this name, which are the apps filed in the app
     * folder. The folder's own tile is a row of "Desktop" and is not touched here.
     */
    public static void deleteFolder(String folder) {
        DesktopDatabase.get().delete(DesktopDatabase.ITEMS, "folder = ?", new String[]{folder});
    }

    /** Forgets the place of every desktop tile and drops the empty slots, for a new grid layout. */
    public static void resetDesktopPlaces() {
        ContentValues values = new ContentValues();
        // -1 is the "not placed yet" value, the same default DesktopItem gives its four
        // coordinates.
        for (String key : new String[]{"xP", "yP", "xL", "yL"}) {
            values.put(key, -1);
        }
        // Empty slots of the desktop are deleted outright. The update below then clears the places
        // of the tiles that remain.
        DesktopDatabase.get().delete(DesktopDatabase.ITEMS, "folder = ? AND type = ?", new String[]{"Desktop", "AppEmpty"});
        DesktopDatabase.get().update(DesktopDatabase.ITEMS, values, "folder = ?", new String[]{"Desktop"});
    }

    /**
     * Only rows in the "Widgets" folder are deleted, and every one of them with this widgetId
     * goes.
     */
    public static void removeWidget(int widgetId) {
        DesktopDatabase.get().delete(DesktopDatabase.ITEMS, "folder = ? AND widgetId = ?",
                new String[]{"Widgets", String.valueOf(widgetId)});
    }

    private static ArrayList<DesktopItem> query(String selection, String[] args, String order) {
        ArrayList<DesktopItem> items = new ArrayList<>();
        // Only "DESC" or "ASC" is concatenated into the order clause: "desc" becomes "DESC", while
        // "random" or null becomes "ASC".
        String direction = "DESC".equalsIgnoreCase(order) ? "DESC" : "ASC";
        // Passing null for the columns selects all of them. Try-with-resources closes the cursor
        // even if a column lookup below throws.
        try (Cursor c = DesktopDatabase.get().query(DesktopDatabase.ITEMS, null, selection, args, null, null, "id " + direction)) {
            while (c.moveToNext()) {
                DesktopItem item = new DesktopItem();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // so the table must have every column read here.
                item.id = c.getLong(c.getColumnIndexOrThrow("id"));
                item.folder = c.getString(c.getColumnIndexOrThrow("folder"));
                item.type = c.getString(c.getColumnIndexOrThrow("type"));
                item.label = c.getString(c.getColumnIndexOrThrow("label"));
                item.pkg = c.getString(c.getColumnIndexOrThrow("pkg"));
                item.userId = c.getString(c.getColumnIndexOrThrow("userId"));
                item.infoName = c.getString(c.getColumnIndexOrThrow("infoName"));
                // A stored 1 reads as true, and 0 or any other value reads as false.
                item.isLocked = c.getInt(c.getColumnIndexOrThrow("isLocked")) == 1;
                item.isCurrentUser = c.getInt(c.getColumnIndexOrThrow("isCurrentUser")) == 1;
                item.url = c.getString(c.getColumnIndexOrThrow("url"));
                item.time = c.getString(c.getColumnIndexOrThrow("time"));
                item.color = c.getString(c.getColumnIndexOrThrow("color"));
                item.resIdName = c.getString(c.getColumnIndexOrThrow("resIdName"));
                item.useTheme = c.getInt(c.getColumnIndexOrThrow("useTheme")) == 1;
                item.themeResIdName = c.getString(c.getColumnIndexOrThrow("themeResIdName"));
                item.themePackage = c.getString(c.getColumnIndexOrThrow("themePackage"));
                item.useMask = c.getInt(c.getColumnIndexOrThrow("useMask")) == 1;
                item.widgetId = c.getInt(c.getColumnIndexOrThrow("widgetId"));
                item.isSystemWidget = c.getInt(c.getColumnIndexOrThrow("isSystemWidget")) == 1;
                // Places are read as plain ints, and -1 means the tile has no place yet in that
                // orientation.
                item.xP = c.getInt(c.getColumnIndexOrThrow("xP"));
                item.yP = c.getInt(c.getColumnIndexOrThrow("yP"));
                item.xL = c.getInt(c.getColumnIndexOrThrow("xL"));
                item.yL = c.getInt(c.getColumnIndexOrThrow("yL"));
                items.add(item);
            }
        }
        return items;
    }

    private static ContentValues values(DesktopItem item) {
        // The id is left out so that insert lets the database assign it and update never rewrites
        // the key. noti_count, notiColor, isDraging, icon and view are not stored.
        ContentValues values = new ContentValues();
        values.put("folder", item.folder);
        values.put("type", item.type);
        values.put("label", item.label);
        values.put("pkg", item.pkg);
        values.put("userId", item.userId);
        values.put("infoName", item.infoName);
        values.put("isLocked", item.isLocked ? 1 : 0);
        values.put("isCurrentUser", item.isCurrentUser ? 1 : 0);
        values.put("url", item.url);
        values.put("time", item.time);
        values.put("color", item.color);
        values.put("resIdName", item.resIdName);
        values.put("useTheme", item.useTheme ? 1 : 0);
        values.put("themeResIdName", item.themeResIdName);
        values.put("themePackage", item.themePackage);
        values.put("useMask", item.useMask ? 1 : 0);
        values.put("widgetId", item.widgetId);
        values.put("isSystemWidget", item.isSystemWidget ? 1 : 0);
        values.put("xP", item.xP);
        values.put("yP", item.yP);
        values.put("xL", item.xL);
        values.put("yL", item.yL);
        return values;
    }
}

/*
 * Reads, adds and removes rows of the LOCKED table in the shared DesktopDatabase, mapping each row
 * to a LockedApp and storing isCurrentUser as 1 or 0.
 */
package com.calroro.metrow10launcher.database;

import android.content.ContentValues;
import android.database.Cursor;

import launcher.database.DesktopDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The locked apps, kept in the launcher database.
 */
public class LockedAppDao {

    public List<LockedApp> getAll() {
        List<LockedApp> apps = new ArrayList<>();
        // Rows come back in ascending id order. Try-with-resources closes the cursor even when
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
        try (Cursor c = DesktopDatabase.get().query(DesktopDatabase.LOCKED, null, null, null, null, null, "id ASC")) {
            while (c.moveToNext()) {
                apps.add(new LockedApp(c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("pkg")),
                        c.getInt(c.getColumnIndexOrThrow("isCurrentUser")) == 1));
            }
        }
        return apps;
    }

    /**
     * No check is made for an existing row, so inserting the same app twice stores two rows.
     */
    public void insert(LockedApp app) {
        ContentValues values = new ContentValues();
        values.put("name", app.name);
        values.put("pkg", app.pkg);
        values.put("isCurrentUser", app.isCurrentUser ? 1 : 0);
        DesktopDatabase.get().insert(DesktopDatabase.LOCKED, null, values);
    }

    /**
     * All three fields must match, so every row with that name, pkg and user flag is removed,
     * duplicates included.
     */
    public void delete(LockedApp app) {
        DesktopDatabase.get().delete(DesktopDatabase.LOCKED, "name = ? AND pkg = ? AND isCurrentUser = ?",
                new String[]{app.name, app.pkg, app.isCurrentUser ? "1" : "0"});
    }
}

/*
 * A lazily made singleton over one writable SQLite database from StateDbHelper. Every value is
 * stored as a string in the state table, found by name, and getInt parses it. Reads take the
 * newest row for a name, and writes either update the existing rows or insert one.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.StateCursor;
import app.db.StateDbHelper;

import java.util.UUID;

/**
 * The process-wide key/value store of play state, kept in StateDbHelper's state table.
 */
public final class LoadCallback {

    public static LoadCallback instance;
    public final SQLiteDatabase database;

    private LoadCallback(final Context context) {
        // The helper gets the application context, so the shared instance keeps no activity alive.
        this.database = new StateDbHelper(context.getApplicationContext()).getWritableDatabase();
    }

    /**
     * Synchronized, so two first calls still create only one instance.
     */
    public static synchronized LoadCallback getInstance(final Context context) {
        if (instance == null) {
            instance = new LoadCallback(context);
        }
        return instance;
    }

    private String read(final String key) {
        final StateCursor cursor = new StateCursor(this.database.rawQuery(
                "select value from state where name = ? order by _id desc limit 1", new String[]{key}));
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed in finally, even if reading throws.
            cursor.close();
        }
    }

    /**
     * Synchronized, so update-then-insert runs as one step among this instance's writers.
     */
    private synchronized void write(final String key, final String value) {
        final SQLiteDatabase db = this.database;
        final ContentValues values = new ContentValues();
        values.put("value", value);
        // update changes every row with this name, and a new row is inserted only when none
        // exists.
        if (db.update("state", values, "name = ?", new String[]{key}) == 0) {
            values.put("name", key);
            db.insert("state", null, values);
        }
    }

    /** Integer.MAX_VALUE when the key is absent. */
    public int getInt(final String key) {
        final String value = read(key);
        // A stored value that is not a number makes Integer.parseInt throw NumberFormatException.
        return value == null ? Integer.MAX_VALUE : Integer.parseInt(value);
    }

    public void putInt(final String key, final int value) {
        write(key, String.valueOf(value));
    }

    /** null when the key is absent. */
    public String getString(final String key) {
        return read(key);
    }

    public void putString(final String key, final String value) {
        write(key, value);
    }

    /** The user's id, made on first use. */
    public String getUid() {
        String uid = getString("USER_UID");
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // The id is stored at once, so later calls return the same one.
            putString("USER_UID", uid);
        }
        return uid;
    }
}

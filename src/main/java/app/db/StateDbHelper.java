/*
 * Opens the local SQLite file named by sFileName at schema version 1. On first creation it makes
 * one table, state, with an autoincrement id and untyped name and value columns; upgrades do
 * nothing.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the local state database.
 */
public final class StateDbHelper extends SQLiteOpenHelper {
    /**
     * Read when the constructor runs, so changing it only affects helpers built after the change.
     */
    public static String sFileName = "yw.db";

    public StateDbHelper (final Context context) {
        super (context, StateDbHelper.sFileName, null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(
                "create table state"
                        + "("
                        + " _id integer primary key autoincrement,"
                        + " name, value"
                        + ")"
        );
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {}
}

/*
 * Passes every call to the wrapped cursor and adds no behaviour of its own.
 */
package app.db;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Wraps a database cursor.
 */
public final class StateCursor extends CursorWrapper {

    public StateCursor(final Cursor cursor) {
        super(cursor);
    }
}

/*
 * Static pass-throughs to SQLiteDatabase and SQLiteOpenHelper for write-ahead logging, database
 * deletion and cursor-factory queries.
 */
package db.compat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.CancellationSignal;

import java.io.File;

final public class SqliteCompat {
    public static boolean isWriteAheadEnabled(SQLiteDatabase db) {
        return db.isWriteAheadLoggingEnabled();
    }

    public static void setWriteAheadLoggingEnabled(SQLiteOpenHelper helper, boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    /**
     * Returns the platform's result, which is true when the deletion succeeded.
     */
    public static boolean deleteDatabase(File file) {
        return SQLiteDatabase.deleteDatabase(file);
    }

    public static Cursor rawQueryWithFactory(SQLiteDatabase db,
            String sql, String[] selectionArgs, String editTable, CancellationSignal cancellationSignal,
            SQLiteDatabase.CursorFactory cursorFactory) {
        // The argument order differs from the platform method: the factory comes last here but
        // first in the call.
        return db.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable,
                cancellationSignal);
    }
}

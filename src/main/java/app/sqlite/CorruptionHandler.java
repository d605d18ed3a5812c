/*
 * Forwards SQLite corruption reports to the SupportSQLiteOpenHelper callback. It wraps the raw
 * database through the same one-element wrapper cache that DatabaseHelper uses, so the callback
 * gets the wrapper already handed out for that database when one exists.
 */
package app.sqlite;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

class CorruptionHandler implements DatabaseErrorHandler {
    final Callback callback;
    final FrameworkSQLiteDatabase[] holders;

    CorruptionHandler(final Callback callback, final FrameworkSQLiteDatabase[] holders) {
        this.callback = callback;
        this.holders = holders;
    }

    @Override
    public void onCorruption(final SQLiteDatabase database) {
        this.callback.onCorruption(DatabaseHelper.wrapDatabase(this.holders, database));
    }
}

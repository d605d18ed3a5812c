/*
 * Creates cursors for queries whose arguments are held by a BindableQuery. Each new cursor first
 * has the query's arguments bound onto its SQLiteQuery through a SqliteProgramBinder, and then a
 * plain SQLiteCursor is returned.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import db.compat.BindableQuery;

class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {
    final BindableQuery tracker;
    final FrameworkSQLiteDatabase helper;

    LoggingCursorFactory(FrameworkSQLiteDatabase wrapper, final BindableQuery query) {
        this.helper = wrapper;
        this.tracker = query;
    }

    @Override
    public Cursor newCursor(final SQLiteDatabase database, final SQLiteCursorDriver driver,
                            final String name, final SQLiteQuery query) {
        // Binding happens before the SQLiteCursor is built, so the query carries its arguments
        // when the cursor first reads rows.
        this.tracker.bindTo(new SqliteProgramBinder(query));
        return new SQLiteCursor(driver, name, query);
    }
}

/*
 * Adapts SQLiteOpenHelper lifecycle callbacks to a SupportSQLiteOpenHelper.Callback, passing
 * FrameworkSQLiteDatabase wrappers instead of raw databases. One wrapper is cached in a
 * one-element array shared with CorruptionHandler, and close clears it. getWritable resets the
 * migrating flag, opens the database, and reopens once if an upgrade or downgrade ran.
 */
package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

class DatabaseHelper extends SQLiteOpenHelper {
    final Callback callback;
    final FrameworkSQLiteDatabase[] cache;
    private boolean migrating;

    DatabaseHelper(final Context context, final String name, final FrameworkSQLiteDatabase[] cache,
                   final Callback callback) {
        super(context, name, null, callback.version, new CorruptionHandler(callback, cache));
        this.callback = callback;
        this.cache = cache;
    }

    /**
     * Reuses the cached wrapper while it still delegates to this database and otherwise replaces
     * it, so repeated callbacks get the same object until the database changes or close clears the
     * slot.
     */
    static FrameworkSQLiteDatabase wrapDatabase(final FrameworkSQLiteDatabase[] wrappers, final SQLiteDatabase database) {
        FrameworkSQLiteDatabase wrapper = wrappers[0];

        if ((wrapper == null) || !wrapper.isDelegate(database)) {
            wrappers[0] = new FrameworkSQLiteDatabase(database);
        }

        return wrappers[0];
    }

    @Override
    public synchronized void close() {
        super.close();
        this.cache[0] = null;
    }

    @Override
    public void onConfigure(final SQLiteDatabase database) {
        this.callback.onConfigure(this.wrap(database));
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        this.callback.onCreate(this.wrap(database));
    }

    @Override
    public void onDowngrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Marks a migration so that onOpen is skipped on this open; getWritable then closes and
        // reopens.
        this.migrating = true;
        this.callback.onDowngrade(this.wrap(database), oldVersion, newVersion);
    }

    @Override
    public void onOpen(final SQLiteDatabase database) {
        // Suppressed during the open that migrated; the reopen in getWritable, where the versions
        // already match, delivers it.
        if (!this.migrating) {
            this.callback.onOpen(this.wrap(database));
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        this.migrating = true;
        this.callback.onUpgrade(this.wrap(database), oldVersion, newVersion);
    }

    FrameworkSQLiteDatabase wrap(final SQLiteDatabase database) {
        return wrapDatabase(this.cache, database);
    }

    synchronized SupportSQLiteDatabase getWritable() {
        this.migrating = false;
        SQLiteDatabase database = super.getWritableDatabase();

        // Reopen after an upgrade or downgrade so that onOpen is called.
        if (this.migrating) {
            this.close();
            // The second call finds no migration because the version now matches, so the recursion
            // goes only one level deep.
            return this.getWritable();
        }

        return this.wrap(database);
    }
}

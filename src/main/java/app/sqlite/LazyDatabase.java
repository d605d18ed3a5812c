/*
 * Defers creating the DatabaseHelper until first use and remembers the write-ahead logging choice.
 * getHelper builds the helper once under the lock, places the file in the no-backup directory when
 * asked, and applies the stored WAL flag. setWriteAheadLoggingEnabled applies the setting to an
 * existing helper at once, or keeps it for the helper created later.
 */
package app.sqlite;

import android.content.Context;

import db.compat.NoBackupDirCompat;
import db.compat.SqliteCompat;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import db.compat.SupportOpenHelper;

import java.io.File;

class LazyDatabase implements SupportOpenHelper {
    private final Callback callback;
    private final boolean noBackup;
    private final Object lock;
    private final Context context;
    private final String name;
    private DatabaseHelper helper;
    private boolean walEnabled;

    LazyDatabase(final Context context, final String name,
                 final Callback callback, final boolean noBackup) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.noBackup = noBackup;
        this.lock = new Object();
    }

    private DatabaseHelper getHelper() {
        synchronized (this.lock) {
            if (this.helper == null) {
                final FrameworkSQLiteDatabase[] wrappers = new FrameworkSQLiteDatabase[1];

                // A null name stays null, which SQLiteOpenHelper opens as an in-memory database,
                // and noBackup false keeps the plain name, so only a named database with noBackup
                // set gets the absolute path.
                if ((this.name == null) || !this.noBackup) {
                    this.helper = new DatabaseHelper(this.context, this.name, wrappers, this.callback);
                } else {
                    File file = new File(NoBackupDirCompat.getNoBackupFilesDir(this.context), this.name);
                    this.helper = new DatabaseHelper(this.context, file.getAbsolutePath(), wrappers,
                            this.callback);
                }

                SqliteCompat.setWriteAheadLoggingEnabled(this.helper, this.walEnabled);
            }

            return this.helper;
        }
    }

    @Override
    public void close() {
        this.getHelper().close();
    }

    @Override
    public String getDatabaseName() {
        return this.name;
    }

    @Override
    public SupportSQLiteDatabase getDatabase() {
        // Every call goes through getWritable, so callers share the cached wrapper.
        return this.getHelper().getWritable();
    }

    @Override
    public void setWriteAheadLoggingEnabled(final boolean enabled) {
        synchronized (this.lock) {
            if (this.helper != null) {
                SqliteCompat.setWriteAheadLoggingEnabled(this.helper, enabled);
            }

            this.walEnabled = enabled;
        }
    }
}

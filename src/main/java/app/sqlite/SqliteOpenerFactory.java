/*
 * Creates a LazyDatabase from a SupportSQLiteOpenHelper configuration, copying the context, name,
 * callback and no-backup flag; no database is opened until getDatabase is called.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import db.compat.SupportOpenFactory;
import db.compat.SupportOpenHelper;

public final class SqliteOpenerFactory implements SupportOpenFactory {
    @Override
    public SupportOpenHelper open(final Configuration configuration) {
        return new LazyDatabase(configuration.context, configuration.name, configuration.callback,
                configuration.useNoBackupDirectory);
    }
}

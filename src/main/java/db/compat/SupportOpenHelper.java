/*
 * Closeable database helper that exposes its name, its database and a write-ahead switch.
 */
package db.compat;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.Closeable;

/**
 * Provides access to a SupportDatabase.
 */
public interface SupportOpenHelper extends Closeable {
    String getDatabaseName();
    SupportSQLiteDatabase getDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
    /**
     * close is redeclared without throws IOException, so callers need not catch that exception.
     */
    @Override
    void close();
}

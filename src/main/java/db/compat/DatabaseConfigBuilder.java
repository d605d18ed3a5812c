/*
 * Collects a context, a database name and a callback; build then validates them and produces a
 * SupportSQLiteOpenHelper.Configuration.
 */
package db.compat;

import android.content.Context;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * This class contains builder APIs to create a {@link SupportSQLiteOpenHelper.Configuration} instance.
 * <p/>
 */
@SuppressWarnings("unused")
public class DatabaseConfigBuilder {
    Context context;
    String databaseName;
    /**
     * This flag has no setter here and defaults to false, which leaves the name check in build
     * switched off.
     */
    boolean useNoBackupDirectory;
    SupportSQLiteOpenHelper.Callback callback;

    /**
     * The constructor is package-private, so instances can only be created from within db.compat.
     */
    DatabaseConfigBuilder(Context context) {
        this.context = context;
    }

    public DatabaseConfigBuilder setDatabaseName(String name) {
        this.databaseName = name;
        return this;
    }
    public DatabaseConfigBuilder setCallback(SupportSQLiteOpenHelper.Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Creates a {@link SupportSQLiteOpenHelper.Configuration} instance using the values in this Builder.
     *
     * @return A configuration instance
     */
    public SupportSQLiteOpenHelper.Configuration build() {
        // The checks run in order, so when both the callback and the context are missing, the
        // callback message is thrown.
        if (callback == null) {
            throw new IllegalArgumentException(
                    "Must set a callback to create the configuration.");
        }
        if (context == null) {
            throw new IllegalArgumentException(
                    "Must set a non-null context to create the configuration.");
        }
        // The name rule applies only when the no-backup flag is set: an empty or null name is
        // rejected then but accepted otherwise.
        if (useNoBackupDirectory && TextUtils.isEmpty(databaseName)) {
            throw new IllegalArgumentException("Must set a non-null database name to a "
                    + "configuration that uses the no backup directory.");
        }
        return new SupportSQLiteOpenHelper.Configuration(context, databaseName, callback, useNoBackupDirectory,
                false);
    }
}

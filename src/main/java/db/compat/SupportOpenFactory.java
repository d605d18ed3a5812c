/*
 * Factory that opens a SupportOpenHelper from a configuration.
 */
package db.compat;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface SupportOpenFactory {
    SupportOpenHelper open(SupportSQLiteOpenHelper.Configuration configuration);
}

/*
 * Shared prepared DELETE of one row by id. The quoted TEMPERATURE names the same table as
 * Temperature because SQLite ignores case in identifiers.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class TemperatureDeleteStatement extends SharedSQLiteStatement {
    final TemperatureDaoImpl owner;

    TemperatureDeleteStatement(TemperatureDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `TEMPERATURE` WHERE `id` = ?";
    }
}

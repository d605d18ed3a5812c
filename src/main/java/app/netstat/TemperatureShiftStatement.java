/*
 * Shared prepared UPDATE adding one bound offset to every sample's timestamp. TEMPERATURE matches
 * the Temperature table since SQLite ignores case.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class TemperatureShiftStatement extends SharedSQLiteStatement {
    final TemperatureDaoImpl owner;

    TemperatureShiftStatement(TemperatureDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "UPDATE TEMPERATURE SET timestamp = timestamp + ?";
    }
}

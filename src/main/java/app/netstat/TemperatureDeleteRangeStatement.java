/*
 * Shared prepared DELETE for TemperatureDaoImpl.deleteTemperatureOutsideRange. It removes samples
 * whose timestamp is below the first placeholder or above the second, so samples on a bound
 * survive.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class TemperatureDeleteRangeStatement extends SharedSQLiteStatement {
    final TemperatureDaoImpl owner;

    TemperatureDeleteRangeStatement(TemperatureDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM Temperature WHERE timestamp < ? OR timestamp > ?";
    }
}

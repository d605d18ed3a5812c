/*
 * Shared prepared insert for TemperatureDaoImpl.insertTemperature with placeholders in order id,
 * timestamp, skin_temp. A row with an existing id is replaced rather than rejected.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class TemperatureInsertStatement extends SharedSQLiteStatement {
    final TemperatureDaoImpl owner;

    TemperatureInsertStatement(TemperatureDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO Temperature (id, timestamp, skin_temp) VALUES (?, ?, ?)";
    }
}

/*
 * Shared Room statement that adds the bound offsets to start_time and end_time of every
 * SYSTEM_HISTORY row. Binding the same value twice moves each interval without changing its
 * length.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class ShiftTimesQuery extends SharedSQLiteStatement {
    final SystemHistoryDaoImpl owner;

    ShiftTimesQuery(SystemHistoryDaoImpl systemHistoryDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = systemHistoryDaoImpl;
    }

    @Override
    public String createQuery() {
        return "UPDATE SYSTEM_HISTORY SET start_time = start_time + ?, end_time = end_time + ?";
    }
}

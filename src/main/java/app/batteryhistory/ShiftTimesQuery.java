package app.batteryhistory;

import androidx.room.RoomDatabase;

import dbstatement.SharedStatement;

class ShiftTimesQuery extends SharedStatement {
    final SystemHistoryDaoImpl owner;

    ShiftTimesQuery(SystemHistoryDaoImpl systemHistoryDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = systemHistoryDaoImpl;
    }

    @Override
    public String createQuery() {
        // Bind the same shift to both parameters so every row keeps its duration.
        return "UPDATE SYSTEM_HISTORY SET start_time = start_time + ?, end_time = end_time + ?";
    }
}

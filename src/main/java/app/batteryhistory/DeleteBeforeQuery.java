package app.batteryhistory;

import androidx.room.RoomDatabase;

import dbstatement.SharedStatement;

class DeleteBeforeQuery extends SharedStatement {
    final SystemHistoryDaoImpl owner;

    DeleteBeforeQuery(SystemHistoryDaoImpl systemHistoryDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = systemHistoryDaoImpl;
    }

    @Override
    public String createQuery() {
        // Inclusive: a row starting exactly at the bound is deleted too.
        return "DELETE FROM SYSTEM_HISTORY WHERE start_time <= ?";
    }
}

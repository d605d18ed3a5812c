/*
 * Shared Room statement that deletes every SYSTEM_HISTORY row whose start_time is at or before the
 * bound time, so a row starting exactly at that time is removed too.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class DeleteBeforeQuery extends SharedSQLiteStatement {
    final SystemHistoryDaoImpl owner;

    DeleteBeforeQuery(SystemHistoryDaoImpl systemHistoryDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = systemHistoryDaoImpl;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM SYSTEM_HISTORY WHERE start_time <= ?";
    }
}

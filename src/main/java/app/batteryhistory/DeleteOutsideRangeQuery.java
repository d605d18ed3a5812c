/*
 * Shared Room statement that keeps only the SYSTEM_HISTORY rows whose start_time lies between the
 * two bound values, both ends inclusive. If the first value exceeds the second, every row is
 * deleted.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class DeleteOutsideRangeQuery extends SharedSQLiteStatement {
    final SystemHistoryDaoImpl owner;

    DeleteOutsideRangeQuery(SystemHistoryDaoImpl systemHistoryDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = systemHistoryDaoImpl;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM SYSTEM_HISTORY WHERE start_time < ? OR start_time > ?";
    }
}

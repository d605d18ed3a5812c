/*
 * Room deletion adapter that removes the SYSTEM_HISTORY rows matching a SystemHistory on all five
 * columns. No key appears in the WHERE clause, so every row with identical values is removed, and
 * power must match as an exact double.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class SystemHistoryDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    final SystemHistoryDaoImpl owner;

    SystemHistoryDeleteAdapter(SystemHistoryDaoImpl systemHistoryDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = systemHistoryDaoImpl;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `SYSTEM_HISTORY` WHERE `start_time` = ? AND `end_time` = ? AND `drain_type` = ? AND `power` = ? AND `used_time` = ?";
    }

    // Binds every column in the order of the WHERE clause above.
    @Override
    public void bind(SupportSQLiteStatement supportStatement, Object obj) {
        // Passing an object that is not a SystemHistory throws ClassCastException. drainType is
        // widened to long because the statement has no int binding.
        SystemHistory systemHistory = (SystemHistory) obj;
        supportStatement.bindLong(1, systemHistory.startTime);
        supportStatement.bindLong(2, systemHistory.endTime);
        supportStatement.bindLong(3, (long) systemHistory.drainType);
        supportStatement.bindDouble(4, systemHistory.power);
        supportStatement.bindLong(5, systemHistory.usedTime);
    }
}

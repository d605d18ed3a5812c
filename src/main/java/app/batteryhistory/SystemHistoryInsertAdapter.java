/*
 * Room insertion adapter that writes SystemHistory records to SYSTEM_HISTORY, binding the five
 * fields to the placeholders in column-list order. bind only casts and forwards to bindEntity, so
 * the column order is kept in one place.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class SystemHistoryInsertAdapter extends EntityInsertionAdapter {
    final SystemHistoryDaoImpl owner;

    SystemHistoryInsertAdapter(SystemHistoryDaoImpl systemHistoryDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = systemHistoryDaoImpl;
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception, which backs
        // out that statement's changes.
        return "INSERT OR ABORT INTO `SYSTEM_HISTORY` (`start_time`,`end_time`,`drain_type`,`power`,`used_time`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement supportStatement, Object obj) {
        bindEntity(supportStatement, (SystemHistory) obj);
    }

    public void bindEntity(SupportSQLiteStatement supportStatement, SystemHistory systemHistory) {
        supportStatement.bindLong(1, systemHistory.startTime);
        supportStatement.bindLong(2, systemHistory.endTime);
        supportStatement.bindLong(3, (long) systemHistory.drainType);
        supportStatement.bindDouble(4, systemHistory.power);
        supportStatement.bindLong(5, systemHistory.usedTime);
    }
}

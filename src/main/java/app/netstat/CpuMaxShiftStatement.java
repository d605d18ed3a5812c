/*
 * Shared prepared UPDATE that adds one bound offset to every CPUMAX timestamp. It has no WHERE
 * clause, so all rows move together.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class CpuMaxShiftStatement extends SharedSQLiteStatement {
    final CpuMaxDaoImpl owner;

    CpuMaxShiftStatement(CpuMaxDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "UPDATE CPUMAX SET timestamp = timestamp + ?";
    }
}

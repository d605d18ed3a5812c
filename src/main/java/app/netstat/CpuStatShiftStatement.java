/*
 * Shared prepared UPDATE adding bound offsets to start_time and end_time of every CPUSTAT row.
 * CpuStatDaoImpl binds the same value to both.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class CpuStatShiftStatement extends SharedSQLiteStatement {
    final CpuStatDaoImpl owner;

    CpuStatShiftStatement(CpuStatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "UPDATE CPUSTAT SET start_time = start_time + ?, end_time = end_time + ?";
    }
}

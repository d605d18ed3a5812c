/*
 * Shared prepared DELETE for CpuStatDaoImpl.deleteCpuStatOutsideRange. It removes rows whose
 * start_time falls below the first placeholder or above the second.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class CpuStatDeleteRangeStatement extends SharedSQLiteStatement {
    final CpuStatDaoImpl owner;

    CpuStatDeleteRangeStatement(CpuStatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CPUSTAT WHERE start_time < ? OR start_time > ?";
    }
}

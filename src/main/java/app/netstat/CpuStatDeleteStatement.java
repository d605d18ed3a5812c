/*
 * Shared prepared DELETE of one CPUSTAT row, its single placeholder bound to the id.
 * CpuStatDaoImpl holds it as deleteAdapter.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class CpuStatDeleteStatement extends SharedSQLiteStatement {
    final CpuStatDaoImpl owner;

    CpuStatDeleteStatement(CpuStatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `CPUSTAT` WHERE `id` = ?";
    }
}

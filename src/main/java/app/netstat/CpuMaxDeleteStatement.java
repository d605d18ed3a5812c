/*
 * Shared prepared DELETE of one CPUMAX row, its single placeholder bound to the id. CpuMaxDaoImpl
 * holds it as deleteAdapter.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class CpuMaxDeleteStatement extends SharedSQLiteStatement {
    final CpuMaxDaoImpl owner;

    CpuMaxDeleteStatement(CpuMaxDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `CPUMAX` WHERE `id` = ?";
    }
}

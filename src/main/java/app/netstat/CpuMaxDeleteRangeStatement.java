/*
 * Shared prepared DELETE used by CpuMaxDaoImpl.deleteCpuMaxOutsideRange. The first placeholder is
 * the lower bound and the second the upper; rows on either bound are kept.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class CpuMaxDeleteRangeStatement extends SharedSQLiteStatement {
    final CpuMaxDaoImpl owner;

    CpuMaxDeleteRangeStatement(CpuMaxDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM CPUMAX WHERE timestamp < ? OR timestamp > ?";
    }
}

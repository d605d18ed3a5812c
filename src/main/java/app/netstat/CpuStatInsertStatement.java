/*
 * Shared prepared insert for CpuStatDaoImpl.insertCpuStat. The nine placeholders follow the column
 * list order, the sixth being the nullable process_name. An existing id is replaced.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class CpuStatInsertStatement extends SharedSQLiteStatement {
    final CpuStatDaoImpl owner;

    CpuStatInsertStatement(CpuStatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO CPUSTAT (id, start_time, end_time, uptime, cputime,process_name, uid, pid, process_usage) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }
}

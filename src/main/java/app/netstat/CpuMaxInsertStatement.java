/*
 * Shared prepared insert for CpuMaxDaoImpl.insertCpuMax with placeholders in order id, timestamp,
 * cpu_max. A row with an existing id is replaced, not rejected.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class CpuMaxInsertStatement extends SharedSQLiteStatement {
    final CpuMaxDaoImpl owner;

    CpuMaxInsertStatement(CpuMaxDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO CPUMAX (id, timestamp, cpu_max) VALUES (?, ?, ?)";
    }
}

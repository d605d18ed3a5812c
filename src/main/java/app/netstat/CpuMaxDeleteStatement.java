package app.netstat;

import androidx.room.RoomDatabase;

import statement.DeletionAdapter;

class CpuMaxDeleteStatement extends DeletionAdapter {
    final CpuMaxDaoImpl owner;

    CpuMaxDeleteStatement(CpuMaxDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    /**
     * Deletes only the rows whose id equals the bound value.
     */
    @Override
    public String createQuery() {
        return "DELETE FROM `CPUMAX` WHERE `id` = ?";
    }
}

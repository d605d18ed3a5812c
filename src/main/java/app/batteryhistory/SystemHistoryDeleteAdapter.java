package app.batteryhistory;

import androidx.room.RoomDatabase;

import dbstatement.DeletionAdapter;

class SystemHistoryDeleteAdapter extends DeletionAdapter {
    final SystemHistoryDaoImpl owner;

    SystemHistoryDeleteAdapter(SystemHistoryDaoImpl systemHistoryDaoImpl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = systemHistoryDaoImpl;
    }

    @Override
    public String createQuery() {
        // Rows are matched on all five columns, with power compared exactly, so every identical
        // row is deleted.
        return "DELETE FROM `SYSTEM_HISTORY` WHERE `start_time` = ? AND `end_time` = ? AND `drain_type` = ? AND `power` = ? AND `used_time` = ?";
    }
}

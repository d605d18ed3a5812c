package app.batteryhistory;

import androidx.room.RoomDatabase;

import dbstatement.SharedStatement;

class UpdateShiftTimesQuery extends SharedStatement {
    final DeviceHistoryDao owner;

    UpdateShiftTimesQuery(DeviceHistoryDao deviceHistoryDao, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = deviceHistoryDao;
    }

    @Override
    public String createQuery() {
        // Both parameters take the same shift, so each row keeps its duration.
        return "UPDATE DEVICE_HISTORY SET start_time = start_time + ?, end_time = end_time + ?";
    }
}

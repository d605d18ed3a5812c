/*
 * Shared Room statement that shifts start_time and end_time of every DEVICE_HISTORY row.
 * DeviceHistoryDao.shiftTimes binds one value to both placeholders, so each row keeps its
 * duration.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class UpdateShiftTimesQuery extends SharedSQLiteStatement {
    final DeviceHistoryDao owner;

    UpdateShiftTimesQuery(DeviceHistoryDao deviceHistoryDao, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.owner = deviceHistoryDao;
    }

    @Override
    public String createQuery() {
        return "UPDATE DEVICE_HISTORY SET start_time = start_time + ?, end_time = end_time + ?";
    }
}

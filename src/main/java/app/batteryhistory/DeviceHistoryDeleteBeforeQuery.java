/*
 * Shared delete that drops DEVICE_HISTORY rows whose start_time is at or before its one bound
 * value. Rows are judged by their start time, not their end time.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings({"unchecked", "rawtypes"})
class DeviceHistoryDeleteBeforeQuery extends SharedSQLiteStatement {
	final DeviceHistoryDao dao;

	DeviceHistoryDeleteBeforeQuery(DeviceHistoryDao dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		return "DELETE FROM DEVICE_HISTORY WHERE start_time <= ?";
	}
}

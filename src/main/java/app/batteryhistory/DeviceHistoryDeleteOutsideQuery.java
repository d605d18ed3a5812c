/*
 * Shared delete that keeps only rows whose start_time lies between its two bounds, both inclusive.
 * With bounds 100 and 200, rows starting at 100 or 200 survive.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings({"unchecked", "rawtypes"})
class DeviceHistoryDeleteOutsideQuery extends SharedSQLiteStatement {
	final DeviceHistoryDao dao;

	DeviceHistoryDeleteOutsideQuery(DeviceHistoryDao dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		return "DELETE FROM DEVICE_HISTORY WHERE start_time < ? OR start_time > ?";
	}
}

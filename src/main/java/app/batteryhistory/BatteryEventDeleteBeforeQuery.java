/*
 * Shared delete behind BatteryEventDaoImpl.deleteBefore. Its single parameter is an inclusive
 * upper bound on update_time, so rows stamped exactly at it are deleted too.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
class BatteryEventDeleteBeforeQuery extends SharedSQLiteStatement {
	final BatteryEventDaoImpl dao;

	BatteryEventDeleteBeforeQuery(BatteryEventDaoImpl dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		return "DELETE FROM BATTERY_EVENT_HISTORY WHERE update_time <= ?";
	}
}

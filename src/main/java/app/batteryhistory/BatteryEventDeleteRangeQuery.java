/*
 * Shared delete behind BatteryEventDaoImpl.deleteOutside. It binds from, then to, and drops every
 * row outside that inclusive update_time range.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
class BatteryEventDeleteRangeQuery extends SharedSQLiteStatement {
	final BatteryEventDaoImpl dao;

	BatteryEventDeleteRangeQuery(BatteryEventDaoImpl dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		return "DELETE FROM BATTERY_EVENT_HISTORY WHERE update_time NOT BETWEEN ? AND ?";
	}
}

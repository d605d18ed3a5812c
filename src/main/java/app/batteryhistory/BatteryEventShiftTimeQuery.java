/*
 * Shared update with no WHERE clause that adds its one bound value to update_time on every row.
 * BatteryEventDaoImpl.shiftUpdateTimes binds the offset, which may be negative.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
class BatteryEventShiftTimeQuery extends SharedSQLiteStatement {
	final BatteryEventDaoImpl dao;

	BatteryEventShiftTimeQuery(BatteryEventDaoImpl dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		return "UPDATE BATTERY_EVENT_HISTORY SET update_time = update_time + ?";
	}
}

/*
 * Shared INSERT OR REPLACE statement over all four BATTERY_EVENT_HISTORY columns, bound in the
 * order id, update_time, event_type, event_value. A row that conflicts on a unique key is replaced
 * instead of the insert aborting.
 */
package app.batteryhistory;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
class BatteryEventInsertAdapter2 extends SharedSQLiteStatement {
	final BatteryEventDaoImpl dao;

	BatteryEventInsertAdapter2(BatteryEventDaoImpl dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		return "INSERT OR REPLACE INTO BATTERY_EVENT_HISTORY (id, update_time, event_type, event_value) VALUES (?, ?, ?, ?)";
	}
}

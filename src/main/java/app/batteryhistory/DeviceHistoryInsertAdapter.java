/*
 * Room insertion adapter that writes a DeviceHistory as one DEVICE_HISTORY row. INSERT OR ABORT
 * makes a constraint clash fail the statement instead of replacing the existing row.
 */
package app.batteryhistory;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "rawtypes"})
class DeviceHistoryInsertAdapter extends EntityInsertionAdapter {
	final DeviceHistoryDao dao;

	DeviceHistoryInsertAdapter(DeviceHistoryDao dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		return "INSERT OR ABORT INTO `DEVICE_HISTORY` (`start_time`,`end_time`,`all_power`,`screen_power`,`screen_on_time`,`screen_off_time`,`screen_on_discharge`,`screen_off_discharge`,`screen_on_count`,`high_brightness_time`,`high_refresh_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	}

	// Casts the generic entity and delegates, so bindDeviceHistory can also be called directly
	// with a typed argument.
	@Override
	public void bind(SupportSQLiteStatement statement, Object entity) {
		this.bindDeviceHistory(statement, (DeviceHistory) entity);
	}

	// The parameter order must match the column list in createQuery. Swapping two binds of the
	// same type would store values in the wrong columns without any error.
	public void bindDeviceHistory(SupportSQLiteStatement statement, DeviceHistory history) {
		statement.bindLong(1, history.startTime);
		statement.bindLong(2, history.endTime);
		statement.bindDouble(3, history.totalPower);
		statement.bindDouble(4, history.screenPower);
		statement.bindLong(5, history.screenOnTime);
		statement.bindLong(6, history.screenOffTime);
		statement.bindLong(7, history.screenOnDischarge);
		statement.bindLong(8, history.screenOffDischarge);
		statement.bindLong(9, history.screenOnCount);
		statement.bindLong(10, history.highBrightnessTime);
		statement.bindLong(11, history.highRefreshTime);
	}
}

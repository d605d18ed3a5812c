/*
 * Room deletion adapter for DeviceHistory rows. It matches on all eleven columns rather than on
 * one key, so a row is removed only when every stored value, including the two power doubles,
 * equals the entity's. Several identical rows are all removed together.
 */
package app.batteryhistory;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "rawtypes"})
class DeviceHistoryDeleteAdapter extends EntityDeletionOrUpdateAdapter {
	final DeviceHistoryDao dao;

	DeviceHistoryDeleteAdapter(DeviceHistoryDao dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		return "DELETE FROM `DEVICE_HISTORY` WHERE `start_time` = ? AND `end_time` = ? AND `all_power` = ? AND `screen_power` = ? AND `screen_on_time` = ? AND `screen_off_time` = ? AND `screen_on_discharge` = ? AND `screen_off_discharge` = ? AND `screen_on_count` = ? AND `high_brightness_time` = ? AND `high_refresh_time` = ?";
	}

	// Binds every column in the order of the WHERE clause above.
	@Override
	public void bind(SupportSQLiteStatement statement, Object entity) {
		// The cast throws ClassCastException if the entity is not a DeviceHistory.
		DeviceHistory history = (DeviceHistory) entity;
		statement.bindLong(1, history.startTime);
		statement.bindLong(2, history.endTime);
		statement.bindDouble(3, history.totalPower);
		statement.bindDouble(4, history.screenPower);
		statement.bindLong(5, history.screenOnTime);
		statement.bindLong(6, history.screenOffTime);
		// The int discharge and count fields widen to long for binding.
		statement.bindLong(7, history.screenOnDischarge);
		statement.bindLong(8, history.screenOffDischarge);
		statement.bindLong(9, history.screenOnCount);
		statement.bindLong(10, history.highBrightnessTime);
		statement.bindLong(11, history.highRefreshTime);
	}
}

package app.batteryhistory;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "rawtypes"})
class DeviceHistoryDeleteAdapter extends EntityDeletionOrUpdateAdapter {
	final DeviceHistoryDao dao;

	DeviceHistoryDeleteAdapter(DeviceHistoryDao dao, RoomDatabase database) {
		super(database);
		this.dao = dao;
	}

	@Override
	public String createQuery() {
		// A row is removed only when all eleven columns equal the bound values. Identical
		// duplicate rows are all removed.
		return "DELETE FROM `DEVICE_HISTORY` WHERE `start_time` = ? AND `end_time` = ? AND `all_power` = ? AND `screen_power` = ? AND `screen_on_time` = ? AND `screen_off_time` = ? AND `screen_on_discharge` = ? AND `screen_off_discharge` = ? AND `screen_on_count` = ? AND `high_brightness_time` = ? AND `high_refresh_time` = ?";
	}
}

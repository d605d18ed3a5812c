/*
 * Data-access contract for battery history: time-range queries and deletes, bulk event insert, a
 * uniform time shift, a row count and per-range device summaries.
 */
package app.batteryhistory;

import java.util.List;

public interface HistoryDao {
	void shiftTimes(long shiftMillis);
	void deleteOutside(long from, long to);
	List getEventsBetween(long from, long to);
	void insertEvents(List events);
	void deleteBefore(long time);
	DeviceHistory getDeviceHistory(long range, long time);
	BatteryUsageTotals getSummary(long range, long time);
	long getTimeAtOffset(int offset);
	int getCount();
}

/*
 * Contract for the app-history table: batch insert, deletion by uid or by time, shifting every
 * stored time, and three reads over a start_time range that return maps.
 */
package app.batteryhistory;

import java.util.List;
import java.util.Map;

public interface AppHistoryDao {
    void deleteByUid(int uid);

    void insertAll(List<AppHistoryEntry> summaries);

    void deleteBefore(long start);

    void shiftTimes(long value);

    void deleteOutside(long start, long end);

    Map<Integer, AppUsageSummary> queryAppPowerTotals(long startTime, long endTime);

    Map<Long, List<AppHistoryEntry>> queryAppRecords(long startTime, long endTime);

    Map<Integer, AppUsageDetail> queryAppTotals(long startTime, long endTime);
}

package app.batteryhistory;

import java.util.List;

/**
 * Event rows keyed by id. The range deletes take two bounds.
 */
public interface BatteryEventDao {
    void insertAll(List<BatteryEvent> history);

    int getLastId();

    int count();

    long getUsedTime(int type);

    void deleteBefore(long id);

    void deleteAtTime(long value);

    void deleteRange(long start, long end);

    List<BatteryEvent> queryTotals(long start, long end);
}

/*
 * Contract for battery-event storage: batch insert, last-id and count lookups, time-based
 * deletion, shifting update times, and range reads.
 */
package app.batteryhistory;

import java.util.List;

public interface BatteryEventDao {
    void insertAll(List<BatteryEvent> history);

    int getLastId();

    int getCount();

    long getTimeAtOffset(int offset);

    void deleteBefore(long id);

    void shiftUpdateTimes(long value);

    void deleteOutside(long start, long end);

    List<BatteryEvent> getEventsBetween(long start, long end);
}

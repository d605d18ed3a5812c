/*
 * Declares the operations for SystemHistory storage: shifting times, two kinds of deletion bounded
 * by time, bulk insert, and two map lookups over a window.
 */
package app.batteryhistory;

import java.util.List;
import java.util.Map;

public interface SystemHistoryDao {
    void shiftTimes(long millis);

    void deleteOutside(long from, long to);

    void insertAll(List<SystemHistory> list);

    void deleteBefore(long beyond);

    Map getHistoryMap(long start, long end);

    Map getTotalsMap(long start, long end);
}

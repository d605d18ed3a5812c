/*
 * Data-access contract for OVERHEAT rows: time-range and start-time queries returning raw Lists, a
 * bulk time shift, range deletion and insertion.
 */
package app.netstat;

import java.util.List;

public interface OverheatDao {

    List queryBetween(long startTime, long endTime);

    List queryByStartTime(long startTime);

    void shiftTimes(long offset);

    void deleteOutside(long startTime, long endTime);

    /**
     * Inserts take an OverheatRow, the row type that the OVERHEAT adapters bind.
     */
    void insert(OverheatRow row);
}

/*
 * Contract for CPU max samples in CPUMAX: range query, pruning, latest id, insert and timestamp
 * shift, implemented by CpuMaxDaoImpl.
 */
package app.netstat;

import java.util.List;

public interface CpuMaxDao {
    List getCpuMaxInRange(long startTime, long endTime);
    void deleteCpuMaxOutsideRange(long startTime, long endTime);
    int getLatestCpuMaxId();

    void insertCpuMax(int id, long timestamp, int cpuMax);

    void shiftCpuMaxTimestamps(long offset);
}

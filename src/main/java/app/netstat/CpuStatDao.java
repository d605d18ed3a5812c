/*
 * Contract for per-process CPU rows in CPUSTAT: range query, pruning, latest id, nine-value insert
 * and time shift. CpuStatDaoImpl implements it and keys ranges on start_time.
 */
package app.netstat;

import java.util.List;

public interface CpuStatDao {
    List getCpuStatInRange(long startTime, long endTime);
    void deleteCpuStatOutsideRange(long startTime, long endTime);
    int getLatestCpuStatId();

    void insertCpuStat(int id, long startTime, long endTime, long uptime, long cpuTime, String processName, int uid, int pid, long processUsage);

    void shiftCpuStatTimes(long offset);
}

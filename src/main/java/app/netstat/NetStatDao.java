/*
 * Contract for per-package network usage rows in NETSTAT: pruning, latest id, six-value insert,
 * time shift and range query.
 */
package app.netstat;

import java.util.List;

public interface NetStatDao {
    void deleteNetStatOutsideRange(long startTime, long endTime);
    int getLatestNetStatId();
    
    void insertNetStat(int id, long startTime, long endTime, String packageName, int uid, long netUsage);
    
    void shiftNetStatTimes(long offset);
    List getNetStatInRange(long startTime, long endTime);
    
}

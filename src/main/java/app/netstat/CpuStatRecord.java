/*
 * One CPUSTAT row without its id, filled by CpuStatDaoImpl.getCpuStatInRange; processName may be
 * null.
 */
package app.netstat;

public class CpuStatRecord {
    public long startTime;

    public long endTime;

    public long uptime;

    public long cpuTime;

    public String processName;

    public int uid;

    public int pid;

    public long processUsage;
}

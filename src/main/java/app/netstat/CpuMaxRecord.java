/*
 * One CPUMAX row, filled field by field by CpuMaxDaoImpl.getCpuMaxInRange.
 */
package app.netstat;

public class CpuMaxRecord {
    public int id;

    public long timestamp;

    public int cpuMax;
}

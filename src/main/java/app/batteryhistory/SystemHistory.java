/*
 * Plain record of one power-drain entry over a time interval, holding a drain type, power and used
 * time that match the SYSTEM_HISTORY columns bound by the insert and delete adapters.
 */
package app.batteryhistory;

import com.samsung.android.sdhms.SemBatteryStats;

/**
 * battery history record.
 */
public class SystemHistory {

    public long startTime;
    public long endTime;
    public int drainType;
    public double power;
    public long usedTime;

    public SystemHistory(long startTime, long endTime, int drainType, double power, long usedTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.drainType = drainType;
        this.power = power;
        this.usedTime = usedTime;
    }

    /**
     * The interval comes from the caller, and only the drain type, power and used time are read
     * from the SysDetailUsage.
     */
    public SystemHistory(long startTime, long endTime, SemBatteryStats.SysDetailUsage
            sysDetailUsage) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.drainType = sysDetailUsage.getDrainType();
        this.power = sysDetailUsage.getPowerUsage();
        this.usedTime = sysDetailUsage.getUsedTime();
    }
}

/*
 * Per-drain-type total of power and used time, filled from a grouped query row or from a usage
 * record. addUsage adds a record only when its drain type matches; a record with any other type
 * leaves the totals unchanged.
 */
package app.batteryhistory;

import com.samsung.android.sdhms.SemBatteryStats;

public class SystemUsageSummary {
    public int drainType;

    public double power;

    public long usedTime;

    public SystemUsageSummary(int drainType, double power, long usedTime) {
        this.drainType = drainType;
        this.power = power;
        this.usedTime = usedTime;
    }

    public SystemUsageSummary(SemBatteryStats.SysDetailUsage usage) {
        this.drainType = usage.getDrainType();
        this.power = usage.getPowerUsage();
        this.usedTime = usage.getUsedTime();
    }

    public void addUsage(SemBatteryStats.SysDetailUsage usage) {
        if (drainType != usage.getDrainType()) return;
        this.power += usage.getPowerUsage();
        this.usedTime += usage.getUsedTime();
    }
}

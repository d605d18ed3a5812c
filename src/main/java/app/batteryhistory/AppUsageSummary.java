/*
 * Per-uid running total of power, foreground time and background time, built from a grouped query
 * row or from one usage record. addUsage adds a record's three values only when its uid matches
 * and otherwise returns without change; for example, power 1.0 plus a matching 0.25 gives 1.25.
 */
package app.batteryhistory;

import com.samsung.android.sdhms.SemBatteryStats;

public class AppUsageSummary {
    public int uid;

    public double power;

    public long fgTime;

    public long bgTime;

    public AppUsageSummary(int uid, double power, long fgTime, long bgTime) {
        this.uid = uid;
        this.power = power;
        this.fgTime = fgTime;
        this.bgTime = bgTime;
    }

    public AppUsageSummary(SemBatteryStats.AppDetailUsage usage) {
        this.uid = usage.getUid();
        this.power = usage.getPowerUsage();
        this.fgTime = usage.getForegroundTime();
        this.bgTime = usage.getBackgroundTime();
    }

    public void addUsage(SemBatteryStats.AppDetailUsage usage) {
        if (uid != usage.getUid()) return;
        this.power += usage.getPowerUsage();
        this.fgTime += usage.getForegroundTime();
        this.bgTime += usage.getBackgroundTime();
    }
}

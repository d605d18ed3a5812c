/*
 * Holds summed battery figures for a time window: start and end timestamps, total and screen
 * power, screen-on and screen-off durations, and discharge amounts. The copy constructor either
 * takes over valid totals or seeds a fresh window, and accumulate then folds SemBatteryStats
 * samples in, widening the window and adding each figure. isValid decides whether totals carry any
 * data, and the copy constructor uses it to choose its branch.
 */
package app.batteryhistory;

import com.samsung.android.sdhms.SemBatteryStats;

/**
 * battery usage totals.
 */
public class BatteryUsageTotals {

    public long startTime;
    public long endTime;
    public double totalPower;
    public double screenPower;
    public long screenOnTime;
    public long screenOffTime;
    public int screenOnDischarge;
    public int screenOffDischarge;

    public BatteryUsageTotals(
                                 long startTime, long endTime, double totalPower,
                                 double screenPower, long screenOnTime, long screenOffTime,
                                 int screenOnDischarge, int screenOffDischarge) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalPower = totalPower;
        this.screenPower = screenPower;
        this.screenOnTime = screenOnTime;
        this.screenOffTime = screenOffTime;
        this.screenOnDischarge = screenOnDischarge;
        this.screenOffDischarge = screenOffDischarge;
    }

    /**
     * copies the given totals if they are valid, otherwise starts empty totals at the current time.
     */
    public BatteryUsageTotals(BatteryUsageTotals batteryUsageTotals) {
        // A null argument throws NullPointerException here. In the fallback branch endTime is -1,
        // so the new totals report invalid until accumulate raises endTime.
        boolean valid = batteryUsageTotals.isValid();
        this.startTime = valid ? batteryUsageTotals.startTime : System.currentTimeMillis();
        this.endTime = valid ? batteryUsageTotals.endTime : -1;
        this.totalPower = valid ? batteryUsageTotals.totalPower : 0.0d;
        this.screenPower = valid ? batteryUsageTotals.screenPower : 0.0d;
        this.screenOnTime = valid ? batteryUsageTotals.screenOnTime : 0;
        this.screenOffTime = valid ? batteryUsageTotals.screenOffTime : 0;
        this.screenOnDischarge = valid ? batteryUsageTotals.screenOnDischarge : 0;
        this.screenOffDischarge = valid ? batteryUsageTotals.screenOffDischarge : 0;
    }

    public boolean isValid() {
        // There are three ways to be invalid: both timestamps are zero, the end is -1, or all six
        // measured figures are zero. For example, start 10 and end 20 with every figure zero is
        // invalid, while the same window with screenOnTime 1 is valid.
        if (this.startTime == 0 && this.endTime == 0) {
            return false;
        }
        if (this.endTime == -1) {
            return false;
        }
        return (this.totalPower == 0.0d && this.screenPower == 0.0d && this.screenOnTime == 0
                && this.screenOffTime == 0 && this.screenOnDischarge == 0 &&
                this.screenOffDischarge == 0) ? false : true;
    }

    public void accumulate(SemBatteryStats semBatteryStats) {
        // The window only grows. Take fresh totals seeded at now=5000 with end -1: after
        // accumulating a sample spanning 1000 to 2000, they cover 1000 to 2000, because min takes
        // the earlier start and max replaces the -1 end.
        this.startTime = Math.min(this.startTime, semBatteryStats.getStartTimestamp());
        this.endTime = Math.max(this.endTime, semBatteryStats.getEndTimestamp());
        this.totalPower += semBatteryStats.getTotalPowerUsage();
        this.screenPower += semBatteryStats.getScreenPowerUsage();
        this.screenOnTime += semBatteryStats.getScreenOnTime();
        this.screenOffTime += semBatteryStats.getScreenOffTime();
        this.screenOnDischarge += semBatteryStats.getScreenOnDischarge();
        this.screenOffDischarge += semBatteryStats.getScreenOffDischarge();
    }
}

/*
 * Carries one battery-stats snapshot in final fields fixed by the constructor, so a reader always
 * sees one consistent set of values.
 */
package com.sec.android.rensarix.power.poweranomaly;

/**
 * Battery stats summary that AnomalyPolicy.queryStatsSummary collects for the dump.
 */
class StatsSummary {
    final double estimatedPower;
    final int batteryUsePercent;
    final long batteryTime;
    final long totalRunTime;
    final long statsStart;
    final int screenOnUsage;
    final int screenOffUsage;

    /**
     * Parameters follow field order. The three long values, and the three int values, share a
     * type, so swapped arguments compile without error and store values in the wrong fields.
     */
    StatsSummary(double estimatedPower, int batteryUsePercent, long batteryTime, long totalRunTime,
            long statsStart, int screenOnUsage, int screenOffUsage) {
        this.estimatedPower = estimatedPower;
        this.batteryUsePercent = batteryUsePercent;
        this.batteryTime = batteryTime;
        this.totalRunTime = totalRunTime;
        this.statsStart = statsStart;
        this.screenOnUsage = screenOnUsage;
        this.screenOffUsage = screenOffUsage;
    }
}

/*
 * Carries one interval's usage figures for one uid as public, mutable fields.
 */
package app.batteryhistory;

import com.samsung.android.sdhms.SemBatteryStats;

/**
 * APP_HISTORY row: one app's usage in one interval.
 */
public class AppHistoryEntry {

    public long startTime;
    public long endTime;
    public int uid;
    public double power;
    public double screenPower;
    public long fgTime;
    public long bgTime;
    public long cpuTime;
    public long wakelockTime;
    public long mobilePacket;
    public long wifiPacket;
    public int wakeupAlarm;
    public long gpsTime;
    public long audioTime;
    public long mobileActive;
    public int bluetoothScan;

    /**
     * The parameter order matches the field order. Callers pass values by position, so swapping
     * two longs here mixes columns without a compile error.
     */
    public AppHistoryEntry(long startTime, long endTime, int uid, double power, double screenPower, long fgTime,
            long bgTime, long cpuTime, long wakelockTime, long mobilePacket, long wifiPacket, int wakeupAlarm,
            long gpsTime, long audioTime, long mobileActive, int bluetoothScan) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.uid = uid;
        this.power = power;
        this.screenPower = screenPower;
        this.fgTime = fgTime;
        this.bgTime = bgTime;
        this.cpuTime = cpuTime;
        this.wakelockTime = wakelockTime;
        this.mobilePacket = mobilePacket;
        this.wifiPacket = wifiPacket;
        this.wakeupAlarm = wakeupAlarm;
        this.gpsTime = gpsTime;
        this.audioTime = audioTime;
        this.mobileActive = mobileActive;
        this.bluetoothScan = bluetoothScan;
    }

    /**
     * Copies a SemBatteryStats usage record field by field. mobilePacket and wifiPacket come from
     * the mobile and wifi data usage getters. wakeupAlarm comes from the wake alarm count,
     * mobileActive from the mobile radio active time, and bluetoothScan from the scan count.
     */
    public AppHistoryEntry(long startTime, long endTime, SemBatteryStats.AppDetailUsage usage) {
        this(startTime, endTime, usage.getUid(), usage.getPowerUsage(), usage.getScreenPowerUsage(),
                usage.getForegroundTime(), usage.getBackgroundTime(), usage.getCpuTime(), usage.getWakelockTime(),
                usage.getMobileDataUsage(), usage.getWifiDataUsage(), usage.getWakeAlarmCount(), usage.getGpsTime(),
                usage.getAudioTime(), usage.getMobileRadioActiveTime(), usage.getBluetoothScanCount());
    }
}

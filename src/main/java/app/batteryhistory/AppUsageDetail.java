/*
 * Per-uid totals of thirteen battery metrics. They are filled either column by column from a
 * grouped query or from one usage record, and then grown with addUsage. The record-based
 * constructor and addUsage read the same getters for the same fields, so an object built from
 * record A and then given record B holds the field-wise sum of A and B. addUsage returns without
 * any change when the record's uid differs.
 */
package app.batteryhistory;

import com.samsung.android.sdhms.SemBatteryStats;

public class AppUsageDetail {
    public int uid;

    public double power;

    public double screenPower;

    public long fgTime;

    public long bgTime;

    public long cpuTime;

    public long wakelockTime;

    /**
     * Filled from the mobile_packet column by the DAO and from getMobileDataUsage for records;
     * wifiData pairs with wifi_packet in the same way.
     */
    public long mobileData;

    public long wifiData;

    public int wakeAlarms;

    public long gpsTime;

    public long audioTime;

    /**
     * Corresponds to the mobile_active column and to getMobileRadioActiveTime.
     */
    public long mobileActive;

    public int bluetoothScans;

    public AppUsageDetail(int uid, double power, double screenPower, long fgTime, long bgTime, long cpuTime,
                          long wakelockTime, long mobileData, long wifiData, int wakeAlarms, long gpsTime,
                          long audioTime, long mobileActive, int bluetoothScans) {
        this.uid = uid;
        this.power = power;
        this.screenPower = screenPower;
        this.fgTime = fgTime;
        this.bgTime = bgTime;
        this.cpuTime = cpuTime;
        this.wakelockTime = wakelockTime;
        this.mobileData = mobileData;
        this.wifiData = wifiData;
        this.wakeAlarms = wakeAlarms;
        this.gpsTime = gpsTime;
        this.audioTime = audioTime;
        this.mobileActive = mobileActive;
        this.bluetoothScans = bluetoothScans;
    }

    public AppUsageDetail(SemBatteryStats.AppDetailUsage usage) {
        this.uid = usage.getUid();
        this.power = usage.getPowerUsage();
        this.screenPower = usage.getScreenPowerUsage();
        this.fgTime = usage.getForegroundTime();
        this.bgTime = usage.getBackgroundTime();
        this.cpuTime = usage.getCpuTime();
        this.wakelockTime = usage.getWakelockTime();
        this.mobileData = usage.getMobileDataUsage();
        this.wifiData = usage.getWifiDataUsage();
        this.wakeAlarms = usage.getWakeAlarmCount();
        this.gpsTime = usage.getGpsTime();
        this.audioTime = usage.getAudioTime();
        this.mobileActive = usage.getMobileRadioActiveTime();
        this.bluetoothScans = usage.getBluetoothScanCount();
    }

    /**
     * For example, power 2.0 and cpuTime 300 plus a matching record with 0.5 and 100 give 2.5 and
     * 400. wakeAlarms and bluetoothScans are int, so their sums wrap past Integer.MAX_VALUE under
     * Java int arithmetic.
     */
    public void addUsage(SemBatteryStats.AppDetailUsage usage) {
        if (uid != usage.getUid()) return;
        this.power += usage.getPowerUsage();
        this.screenPower += usage.getScreenPowerUsage();
        this.fgTime += usage.getForegroundTime();
        this.bgTime += usage.getBackgroundTime();
        this.cpuTime += usage.getCpuTime();
        this.wakelockTime += usage.getWakelockTime();
        this.mobileData += usage.getMobileDataUsage();
        this.wifiData += usage.getWifiDataUsage();
        this.wakeAlarms += usage.getWakeAlarmCount();
        this.gpsTime += usage.getGpsTime();
        this.audioTime += usage.getAudioTime();
        this.mobileActive += usage.getMobileRadioActiveTime();
        this.bluetoothScans += usage.getBluetoothScanCount();
    }
}

// Stands in for the device framework: the device-wide power figures of one battery-stats reading.
// It holds what it is built with or set to; update copies a reading, addDelta adds one.
package com.android.internal.os;

public class SemDevicePowerInfo {
    public double totalPower, screenPower, powersharePower, nrTxLevel, lcTxLevel, idlePower;
    public double phonePower, aodPower, wifiPower;
    public int batteryPerc, screenOnDischarge, screenOffDischarge, subScreenOnDischarge, subScreenOffDischarge, screenOnCoulombCounter;
    public int screenOffCoulombCounter, screenOnCount, mobileActiveCount, wifiScanCount, btScanCount;
    public long uptime, screenOnTime, screenOffTime, screenOffUptime, subScreenOnTime, aodTime;
    public long subAodTime, psmTime, pwlTime, screenHighBrightnessTime, subScreenHighBrightnessTime, mobileTotalBytes;
    public long mobileTotalPackets, mobileActiveTime, mobileActiveTime5G, wifiTotalBytes, wifiTotalPackets, wifiOnTime;
    public long wifiScanTime, btTotalBytes, btOnTime, btScanTime, gpsTime, actualGpsTime;
    public long screenOnGpsTime, powershareTime, spkCallTime, spkMediaTime, spkCallLevel, spkMediaLevel;
    public long hrrAlwaysTime, subHrrAlwaysTime, cpSleepTime, cpIdleTime, nrTxTime, nrRxTime;
    public long nrTxByte, nrRxByte, lcTxTime, lcRxTime, lcTxByte, lcRxByte;
    public long idleTime, phoneOnTime;
    public long[] screenBrightnessTime = new long[5];
    public long[] screenAutoBrightnessTime = new long[5];
    public long[] subScreenBrightnessTime = new long[5];
    public long[] subScreenAutoBrightnessTime = new long[5];
    public long[] signalStrengthTime = new long[6];

    public SemDevicePowerInfo() {
    }

    public SemDevicePowerInfo(double totalPower) {
        this.totalPower = totalPower;
    }

    public SemDevicePowerInfo(SemDevicePowerInfo other) {
        update(other);
    }

    public void update(SemDevicePowerInfo o) {
        totalPower = o.totalPower;
        screenPower = o.screenPower;
        powersharePower = o.powersharePower;
        nrTxLevel = o.nrTxLevel;
        lcTxLevel = o.lcTxLevel;
        idlePower = o.idlePower;
        phonePower = o.phonePower;
        aodPower = o.aodPower;
        wifiPower = o.wifiPower;
        batteryPerc = o.batteryPerc;
        screenOnDischarge = o.screenOnDischarge;
        screenOffDischarge = o.screenOffDischarge;
        subScreenOnDischarge = o.subScreenOnDischarge;
        subScreenOffDischarge = o.subScreenOffDischarge;
        screenOnCoulombCounter = o.screenOnCoulombCounter;
        screenOffCoulombCounter = o.screenOffCoulombCounter;
        screenOnCount = o.screenOnCount;
        mobileActiveCount = o.mobileActiveCount;
        wifiScanCount = o.wifiScanCount;
        btScanCount = o.btScanCount;
        uptime = o.uptime;
        screenOnTime = o.screenOnTime;
        screenOffTime = o.screenOffTime;
        screenOffUptime = o.screenOffUptime;
        subScreenOnTime = o.subScreenOnTime;
        aodTime = o.aodTime;
        subAodTime = o.subAodTime;
        psmTime = o.psmTime;
        pwlTime = o.pwlTime;
        screenHighBrightnessTime = o.screenHighBrightnessTime;
        subScreenHighBrightnessTime = o.subScreenHighBrightnessTime;
        mobileTotalBytes = o.mobileTotalBytes;
        mobileTotalPackets = o.mobileTotalPackets;
        mobileActiveTime = o.mobileActiveTime;
        mobileActiveTime5G = o.mobileActiveTime5G;
        wifiTotalBytes = o.wifiTotalBytes;
        wifiTotalPackets = o.wifiTotalPackets;
        wifiOnTime = o.wifiOnTime;
        wifiScanTime = o.wifiScanTime;
        btTotalBytes = o.btTotalBytes;
        btOnTime = o.btOnTime;
        btScanTime = o.btScanTime;
        gpsTime = o.gpsTime;
        actualGpsTime = o.actualGpsTime;
        screenOnGpsTime = o.screenOnGpsTime;
        powershareTime = o.powershareTime;
        spkCallTime = o.spkCallTime;
        spkMediaTime = o.spkMediaTime;
        spkCallLevel = o.spkCallLevel;
        spkMediaLevel = o.spkMediaLevel;
        hrrAlwaysTime = o.hrrAlwaysTime;
        subHrrAlwaysTime = o.subHrrAlwaysTime;
        cpSleepTime = o.cpSleepTime;
        cpIdleTime = o.cpIdleTime;
        nrTxTime = o.nrTxTime;
        nrRxTime = o.nrRxTime;
        nrTxByte = o.nrTxByte;
        nrRxByte = o.nrRxByte;
        lcTxTime = o.lcTxTime;
        lcRxTime = o.lcRxTime;
        lcTxByte = o.lcTxByte;
        lcRxByte = o.lcRxByte;
        idleTime = o.idleTime;
        phoneOnTime = o.phoneOnTime;
        screenBrightnessTime = copy(o.screenBrightnessTime);
        screenAutoBrightnessTime = copy(o.screenAutoBrightnessTime);
        subScreenBrightnessTime = copy(o.subScreenBrightnessTime);
        subScreenAutoBrightnessTime = copy(o.subScreenAutoBrightnessTime);
        signalStrengthTime = copy(o.signalStrengthTime);
    }

    public void addDelta(SemDevicePowerInfo o) {
        totalPower += o.totalPower;
        screenPower += o.screenPower;
        powersharePower += o.powersharePower;
        nrTxLevel += o.nrTxLevel;
        lcTxLevel += o.lcTxLevel;
        idlePower += o.idlePower;
        phonePower += o.phonePower;
        aodPower += o.aodPower;
        wifiPower += o.wifiPower;
        batteryPerc += o.batteryPerc;
        screenOnDischarge += o.screenOnDischarge;
        screenOffDischarge += o.screenOffDischarge;
        subScreenOnDischarge += o.subScreenOnDischarge;
        subScreenOffDischarge += o.subScreenOffDischarge;
        screenOnCoulombCounter += o.screenOnCoulombCounter;
        screenOffCoulombCounter += o.screenOffCoulombCounter;
        screenOnCount += o.screenOnCount;
        mobileActiveCount += o.mobileActiveCount;
        wifiScanCount += o.wifiScanCount;
        btScanCount += o.btScanCount;
        uptime += o.uptime;
        screenOnTime += o.screenOnTime;
        screenOffTime += o.screenOffTime;
        screenOffUptime += o.screenOffUptime;
        subScreenOnTime += o.subScreenOnTime;
        aodTime += o.aodTime;
        subAodTime += o.subAodTime;
        psmTime += o.psmTime;
        pwlTime += o.pwlTime;
        screenHighBrightnessTime += o.screenHighBrightnessTime;
        subScreenHighBrightnessTime += o.subScreenHighBrightnessTime;
        mobileTotalBytes += o.mobileTotalBytes;
        mobileTotalPackets += o.mobileTotalPackets;
        mobileActiveTime += o.mobileActiveTime;
        mobileActiveTime5G += o.mobileActiveTime5G;
        wifiTotalBytes += o.wifiTotalBytes;
        wifiTotalPackets += o.wifiTotalPackets;
        wifiOnTime += o.wifiOnTime;
        wifiScanTime += o.wifiScanTime;
        btTotalBytes += o.btTotalBytes;
        btOnTime += o.btOnTime;
        btScanTime += o.btScanTime;
        gpsTime += o.gpsTime;
        actualGpsTime += o.actualGpsTime;
        screenOnGpsTime += o.screenOnGpsTime;
        powershareTime += o.powershareTime;
        spkCallTime += o.spkCallTime;
        spkMediaTime += o.spkMediaTime;
        spkCallLevel += o.spkCallLevel;
        spkMediaLevel += o.spkMediaLevel;
        hrrAlwaysTime += o.hrrAlwaysTime;
        subHrrAlwaysTime += o.subHrrAlwaysTime;
        cpSleepTime += o.cpSleepTime;
        cpIdleTime += o.cpIdleTime;
        nrTxTime += o.nrTxTime;
        nrRxTime += o.nrRxTime;
        nrTxByte += o.nrTxByte;
        nrRxByte += o.nrRxByte;
        lcTxTime += o.lcTxTime;
        lcRxTime += o.lcRxTime;
        lcTxByte += o.lcTxByte;
        lcRxByte += o.lcRxByte;
        idleTime += o.idleTime;
        phoneOnTime += o.phoneOnTime;
        screenBrightnessTime = add(screenBrightnessTime, o.screenBrightnessTime);
        screenAutoBrightnessTime = add(screenAutoBrightnessTime, o.screenAutoBrightnessTime);
        subScreenBrightnessTime = add(subScreenBrightnessTime, o.subScreenBrightnessTime);
        subScreenAutoBrightnessTime = add(subScreenAutoBrightnessTime, o.subScreenAutoBrightnessTime);
        signalStrengthTime = add(signalStrengthTime, o.signalStrengthTime);
    }

    private static long[] copy(long[] a) {
        return a == null ? null : a.clone();
    }

    private static long[] add(long[] a, long[] b) {
        if (a == null || b == null) {
            return a == null ? copy(b) : a;
        }
        long[] sum = java.util.Arrays.copyOf(a, Math.max(a.length, b.length));
        for (int i = 0; i < b.length; i++) {
            sum[i] += b[i];
        }
        return sum;
    }
}

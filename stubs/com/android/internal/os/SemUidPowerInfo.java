// Stands in for the device framework: one uid's power figures of a battery-stats reading.
// It holds what it is built with or set to; update copies a reading, addDelta adds one.
package com.android.internal.os;

public class SemUidPowerInfo {
    public int uid, wakeupAlarm, btScan;
    public double power, smearedPower, screenPower;
    public long fgTime, bgTime, screenTime, cpuTime, wakelockTime, mobileActive;
    public long mobileData, mobilePackets, wifiData, wifiPackets, btData, gpsTime;
    public long actualGpsTime, audioTime, cameraRunTime, syncTime, killCount, networkWakeup;
    public long spkTime, spkLevel;

    public SemUidPowerInfo(int uid) {
        this.uid = uid;
    }

    public void update(SemUidPowerInfo o) {
        uid = o.uid;
        wakeupAlarm = o.wakeupAlarm;
        btScan = o.btScan;
        power = o.power;
        smearedPower = o.smearedPower;
        screenPower = o.screenPower;
        fgTime = o.fgTime;
        bgTime = o.bgTime;
        screenTime = o.screenTime;
        cpuTime = o.cpuTime;
        wakelockTime = o.wakelockTime;
        mobileActive = o.mobileActive;
        mobileData = o.mobileData;
        mobilePackets = o.mobilePackets;
        wifiData = o.wifiData;
        wifiPackets = o.wifiPackets;
        btData = o.btData;
        gpsTime = o.gpsTime;
        actualGpsTime = o.actualGpsTime;
        audioTime = o.audioTime;
        cameraRunTime = o.cameraRunTime;
        syncTime = o.syncTime;
        killCount = o.killCount;
        networkWakeup = o.networkWakeup;
        spkTime = o.spkTime;
        spkLevel = o.spkLevel;
    }

    public void addDelta(SemUidPowerInfo o) {
        power += o.power;
        smearedPower += o.smearedPower;
        screenPower += o.screenPower;
        fgTime += o.fgTime;
        bgTime += o.bgTime;
        screenTime += o.screenTime;
        cpuTime += o.cpuTime;
        wakelockTime += o.wakelockTime;
        mobileActive += o.mobileActive;
        mobileData += o.mobileData;
        mobilePackets += o.mobilePackets;
        wifiData += o.wifiData;
        wifiPackets += o.wifiPackets;
        btData += o.btData;
        gpsTime += o.gpsTime;
        actualGpsTime += o.actualGpsTime;
        audioTime += o.audioTime;
        cameraRunTime += o.cameraRunTime;
        syncTime += o.syncTime;
        killCount += o.killCount;
        networkWakeup += o.networkWakeup;
        spkTime += o.spkTime;
        spkLevel += o.spkLevel;
        wakeupAlarm += o.wakeupAlarm;
        btScan += o.btScan;
    }
}

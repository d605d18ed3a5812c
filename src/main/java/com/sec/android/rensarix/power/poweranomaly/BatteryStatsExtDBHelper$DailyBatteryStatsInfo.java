package com.sec.android.rensarix.power.poweranomaly;

import com.android.internal.os.SemDevicePowerInfo;

public class BatteryStatsExtDBHelper$DailyBatteryStatsInfo extends SemDevicePowerInfo {
    public long startTime = 0;
    public long endTime = 0;

    public long getDuration() {
        return this.endTime - this.startTime;
    }

    BatteryStatsExtDBHelper$DailyBatteryStatsInfo() {
    }

    BatteryStatsExtDBHelper$DailyBatteryStatsInfo(long startT, long endT, SemDevicePowerInfo aSDPI) {
        update(aSDPI);
        this.startTime = startT;
        this.endTime = endT;
    }
}

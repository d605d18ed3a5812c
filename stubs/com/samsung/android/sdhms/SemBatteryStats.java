// Stands in for the device framework: the battery usage of one interval (device totals, per-app
// and per-system-item detail) that the framework API hands out. Holds what it is built with.
package com.samsung.android.sdhms;

import java.util.ArrayList;
import java.util.List;

public class SemBatteryStats {
    private long startTimestamp;
    private long endTimestamp;
    private final double totalPowerUsage;
    private final double screenPowerUsage;
    private final long screenOnTime;
    private final long screenOffTime;
    private final int screenOnDischarge;
    private final int screenOffDischarge;
    private final int screenOnCount;
    private final long highBrightnessTime;
    private final long highRefreshRateTime;
    private final List<AppDetailUsage> appDetailUsages;
    private final List<SysDetailUsage> sysDetailUsages;

    public SemBatteryStats(long startTimestamp, long endTimestamp, double totalPowerUsage, double screenPowerUsage,
            long screenOnTime, long screenOffTime, int screenOnDischarge, int screenOffDischarge,
            List<AppDetailUsage> appDetailUsages, List<SysDetailUsage> sysDetailUsages) {
        this(startTimestamp, endTimestamp, totalPowerUsage, screenPowerUsage, screenOnTime, screenOffTime,
                screenOnDischarge, screenOffDischarge, 0, 0L, 0L, appDetailUsages, sysDetailUsages);
    }

    /** A null detail list is held as an empty one. */
    public SemBatteryStats(long startTimestamp, long endTimestamp, double totalPowerUsage, double screenPowerUsage,
            long screenOnTime, long screenOffTime, int screenOnDischarge, int screenOffDischarge, int screenOnCount,
            long highBrightnessTime, long highRefreshRateTime, List<AppDetailUsage> appDetailUsages,
            List<SysDetailUsage> sysDetailUsages) {
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.totalPowerUsage = totalPowerUsage;
        this.screenPowerUsage = screenPowerUsage;
        this.screenOnTime = screenOnTime;
        this.screenOffTime = screenOffTime;
        this.screenOnDischarge = screenOnDischarge;
        this.screenOffDischarge = screenOffDischarge;
        this.screenOnCount = screenOnCount;
        this.highBrightnessTime = highBrightnessTime;
        this.highRefreshRateTime = highRefreshRateTime;
        this.appDetailUsages = appDetailUsages != null ? appDetailUsages : new ArrayList<>();
        this.sysDetailUsages = sysDetailUsages != null ? sysDetailUsages : new ArrayList<>();
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public double getTotalPowerUsage() {
        return totalPowerUsage;
    }

    public double getScreenPowerUsage() {
        return screenPowerUsage;
    }

    public long getScreenOnTime() {
        return screenOnTime;
    }

    public long getScreenOffTime() {
        return screenOffTime;
    }

    public int getScreenOnDischarge() {
        return screenOnDischarge;
    }

    public int getScreenOffDischarge() {
        return screenOffDischarge;
    }

    public int getScreenOnCount() {
        return screenOnCount;
    }

    public long getHighBrightnessTime() {
        return highBrightnessTime;
    }

    public long getHighRefreshRateTime() {
        return highRefreshRateTime;
    }

    public List<AppDetailUsage> getAppDetailUsages() {
        return appDetailUsages;
    }

    public List<SysDetailUsage> getSysDetailUsages() {
        return sysDetailUsages;
    }

    public void shiftTimestamp(long delta) {
        startTimestamp += delta;
        endTimestamp += delta;
    }

    public static class Builder {
        private long beginTime;
        private long endTime;
        private double totalPowerUsage;
        private double screenPowerUsage;
        private long screenOnTime;
        private long screenOffTime;
        private int screenOnDischarge;
        private int screenOffDischarge;
        private List<AppDetailUsage> appDetailList;
        private List<SysDetailUsage> sysDetailList;

        public Builder beginTime(long value) {
            beginTime = value;
            return this;
        }

        public Builder endTime(long value) {
            endTime = value;
            return this;
        }

        public Builder totalPowerUsage(double value) {
            totalPowerUsage = value;
            return this;
        }

        public Builder screenPowerUsage(double value) {
            screenPowerUsage = value;
            return this;
        }

        public Builder screenOnTime(long value) {
            screenOnTime = value;
            return this;
        }

        public Builder screenOffTime(long value) {
            screenOffTime = value;
            return this;
        }

        public Builder screenOnDischarge(int value) {
            screenOnDischarge = value;
            return this;
        }

        public Builder screenOffDischarge(int value) {
            screenOffDischarge = value;
            return this;
        }

        public Builder appDetailList(List<AppDetailUsage> value) {
            appDetailList = value;
            return this;
        }

        public Builder sysDetailList(List<SysDetailUsage> value) {
            sysDetailList = value;
            return this;
        }

        public SemBatteryStats build() {
            return new SemBatteryStats(beginTime, endTime, totalPowerUsage, screenPowerUsage, screenOnTime,
                    screenOffTime, screenOnDischarge, screenOffDischarge, appDetailList, sysDetailList);
        }
    }

    /** One app's usage in the interval. */
    public static class AppDetailUsage {
        private int uid;
        private double powerUsage;
        private double screenPowerUsage;
        private long foregroundTime;
        private long backgroundTime;
        private long cpuTime;
        private long wakelockTime;
        private long mobileDataUsage;
        private long wifiDataUsage;
        private int wakeAlarmCount;
        private long gpsTime;
        private long audioTime;
        private long mobileRadioActiveTime;
        private int bluetoothScanCount;

        public AppDetailUsage(int uid) {
            this.uid = uid;
        }

        public int getUid() {
            return uid;
        }

        public double getPowerUsage() {
            return powerUsage;
        }

        public double getScreenPowerUsage() {
            return screenPowerUsage;
        }

        public long getForegroundTime() {
            return foregroundTime;
        }

        public long getBackgroundTime() {
            return backgroundTime;
        }

        public long getCpuTime() {
            return cpuTime;
        }

        public long getWakelockTime() {
            return wakelockTime;
        }

        public long getMobileDataUsage() {
            return mobileDataUsage;
        }

        public long getWifiDataUsage() {
            return wifiDataUsage;
        }

        public int getWakeAlarmCount() {
            return wakeAlarmCount;
        }

        public long getGpsTime() {
            return gpsTime;
        }

        public long getAudioTime() {
            return audioTime;
        }

        public long getMobileRadioActiveTime() {
            return mobileRadioActiveTime;
        }

        public int getBluetoothScanCount() {
            return bluetoothScanCount;
        }

        public static class Builder {
            private final AppDetailUsage usage = new AppDetailUsage(0);

            public Builder uid(int value) {
                usage.uid = value;
                return this;
            }

            public Builder power(double value) {
                usage.powerUsage = value;
                return this;
            }

            public Builder screenPower(double value) {
                usage.screenPowerUsage = value;
                return this;
            }

            public Builder fgTime(long value) {
                usage.foregroundTime = value;
                return this;
            }

            public Builder bgTime(long value) {
                usage.backgroundTime = value;
                return this;
            }

            public Builder cpuTime(long value) {
                usage.cpuTime = value;
                return this;
            }

            public Builder wakelockTime(long value) {
                usage.wakelockTime = value;
                return this;
            }

            public Builder mobilePackets(long value) {
                usage.mobileDataUsage = value;
                return this;
            }

            public Builder wifiPackets(long value) {
                usage.wifiDataUsage = value;
                return this;
            }

            public Builder walarm(int value) {
                usage.wakeAlarmCount = value;
                return this;
            }

            public Builder gpsTime(long value) {
                usage.gpsTime = value;
                return this;
            }

            public Builder audioTime(long value) {
                usage.audioTime = value;
                return this;
            }

            public Builder mobileRadioActiveTime(long value) {
                usage.mobileRadioActiveTime = value;
                return this;
            }

            public Builder bluetoothScanCount(int value) {
                usage.bluetoothScanCount = value;
                return this;
            }

            public AppDetailUsage build() {
                return usage;
            }
        }
    }

    /** One system item's (drain type's) usage in the interval. */
    public static class SysDetailUsage {
        private int drainType;
        private double powerUsage;
        private long usedTime;

        public SysDetailUsage(int drainType) {
            this.drainType = drainType;
        }

        public int getDrainType() {
            return drainType;
        }

        public double getPowerUsage() {
            return powerUsage;
        }

        public long getUsedTime() {
            return usedTime;
        }

        public static class Builder {
            private final SysDetailUsage usage = new SysDetailUsage(0);

            public Builder drainType(int value) {
                usage.drainType = value;
                return this;
            }

            public Builder power(double value) {
                usage.powerUsage = value;
                return this;
            }

            public Builder usedTime(long value) {
                usage.usedTime = value;
                return this;
            }

            public SysDetailUsage build() {
                return usage;
            }
        }
    }
}

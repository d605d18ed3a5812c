// Stands in for the device framework: the skin temperature and CPU max-frequency history that the
// framework API hands out. Holds what it is built with.
package com.samsung.android.sdhms;

import java.util.ArrayList;
import java.util.List;

public class SemThermalStats {
    private final List<TemperatureHistoryItem> tempHistoryList;
    private final List<CpuMaxFrequencyThrottledHistoryItem> cpuFreqHistoryList;

    private SemThermalStats(Builder b) {
        this.tempHistoryList = b.tempHistoryList != null ? new ArrayList<>(b.tempHistoryList) : new ArrayList<>();
        this.cpuFreqHistoryList = b.cpuFreqHistoryList != null ? new ArrayList<>(b.cpuFreqHistoryList) : new ArrayList<>();
    }

    public List<TemperatureHistoryItem> getTemperatureHistoryList() {
        return tempHistoryList;
    }

    public List<CpuMaxFrequencyThrottledHistoryItem> getCpuMaxFrequencyThrottledHistoryList() {
        return cpuFreqHistoryList;
    }

    public static class Builder {
        private List<TemperatureHistoryItem> tempHistoryList;
        private List<CpuMaxFrequencyThrottledHistoryItem> cpuFreqHistoryList;

        public Builder tempHistoryList(List<TemperatureHistoryItem> value) {
            tempHistoryList = value;
            return this;
        }

        public Builder cpuFreqHistoryList(List<CpuMaxFrequencyThrottledHistoryItem> value) {
            cpuFreqHistoryList = value;
            return this;
        }

        public SemThermalStats build() {
            return new SemThermalStats(this);
        }
    }

    /** The skin temperature at one time. */
    public static class TemperatureHistoryItem {
        private final long updatedTimestamp;
        private final int skinTemperature;

        private TemperatureHistoryItem(long updatedTimestamp, int skinTemperature) {
            this.updatedTimestamp = updatedTimestamp;
            this.skinTemperature = skinTemperature;
        }

        public long getUpdatedTimestamp() {
            return updatedTimestamp;
        }

        public int getSkinTemperature() {
            return skinTemperature;
        }

        public static class Builder {
            private long updatedTime;
            private int skinTemperature;

            public Builder updatedTime(long value) {
                updatedTime = value;
                return this;
            }

            public Builder skinTemperature(int value) {
                skinTemperature = value;
                return this;
            }

            public TemperatureHistoryItem build() {
                return new TemperatureHistoryItem(updatedTime, skinTemperature);
            }
        }
    }

    /** The CPU max frequency the thermal limit allowed from one time. */
    public static class CpuMaxFrequencyThrottledHistoryItem {
        private final long updatedTimestamp;
        private final int cpuMaxFrequency;

        private CpuMaxFrequencyThrottledHistoryItem(long updatedTimestamp, int cpuMaxFrequency) {
            this.updatedTimestamp = updatedTimestamp;
            this.cpuMaxFrequency = cpuMaxFrequency;
        }

        public long getUpdatedTimestamp() {
            return updatedTimestamp;
        }

        public int getCpuMaxFrequency() {
            return cpuMaxFrequency;
        }

        public static class Builder {
            private long updatedTime;
            private int cpuMaxFrequency;

            public Builder updatedTime(long value) {
                updatedTime = value;
                return this;
            }

            public Builder cpuMaxFrequency(int value) {
                cpuMaxFrequency = value;
                return this;
            }

            public CpuMaxFrequencyThrottledHistoryItem build() {
                return new CpuMaxFrequencyThrottledHistoryItem(updatedTime, cpuMaxFrequency);
            }
        }
    }
}

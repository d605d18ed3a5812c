// Stands in for the device framework: the per-process CPU usage of one interval that the
// framework API hands out. Holds what it is built with.
package com.samsung.android.sdhms;

import java.util.ArrayList;
import java.util.List;

public class SemProcessUsageStats {
    private final long startTimestamp;
    private final long endTimestamp;
    private final long uptime;
    private final long cpuTime;
    private final List<ProcessUsageHistoryItem> processUsageHistoryList;

    private SemProcessUsageStats(Builder b) {
        this.startTimestamp = b.startTimestamp;
        this.endTimestamp = b.endTimestamp;
        this.uptime = b.uptime;
        this.cpuTime = b.cpuTime;
        this.processUsageHistoryList = b.list != null ? new ArrayList<>(b.list) : new ArrayList<>();
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getUptime() {
        return uptime;
    }

    public long getCpuTime() {
        return cpuTime;
    }

    public List<ProcessUsageHistoryItem> getProcessUsageHistoryList() {
        return processUsageHistoryList;
    }

    public static class Builder {
        private long startTimestamp;
        private long endTimestamp;
        private long uptime;
        private long cpuTime;
        private List<ProcessUsageHistoryItem> list;

        public Builder startTimestamp(long value) {
            startTimestamp = value;
            return this;
        }

        public Builder endTimestamp(long value) {
            endTimestamp = value;
            return this;
        }

        public Builder uptime(long value) {
            uptime = value;
            return this;
        }

        public Builder cpuTime(long value) {
            cpuTime = value;
            return this;
        }

        public Builder processUsageHistoryList(List<ProcessUsageHistoryItem> value) {
            list = value;
            return this;
        }

        public SemProcessUsageStats build() {
            return new SemProcessUsageStats(this);
        }
    }

    /** One process's CPU usage in the interval. */
    public static class ProcessUsageHistoryItem {
        private final String processName;
        private final int uid;
        private final int pid;
        private final long usage;

        private ProcessUsageHistoryItem(Builder b) {
            this.processName = b.processName;
            this.uid = b.uid;
            this.pid = b.pid;
            this.usage = b.usage;
        }

        public String getProcessName() {
            return processName;
        }

        public int getUid() {
            return uid;
        }

        public int getPid() {
            return pid;
        }

        public long getUsage() {
            return usage;
        }

        public static class Builder {
            private String processName;
            private int uid;
            private int pid;
            private long usage;

            public Builder processName(String value) {
                processName = value;
                return this;
            }

            public Builder uid(int value) {
                uid = value;
                return this;
            }

            public Builder pid(int value) {
                pid = value;
                return this;
            }

            public Builder usage(long value) {
                usage = value;
                return this;
            }

            public ProcessUsageHistoryItem build() {
                return new ProcessUsageHistoryItem(this);
            }
        }
    }
}

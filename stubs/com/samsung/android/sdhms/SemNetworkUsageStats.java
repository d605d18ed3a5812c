// Stands in for the device framework: the per-package network usage of one interval that the
// framework API hands out. Holds what it is built with.
package com.samsung.android.sdhms;

import java.util.ArrayList;
import java.util.List;

public class SemNetworkUsageStats {
    private final long startTimestamp;
    private final long endTimestamp;
    private final List<NetworkUsageHistoryItem> networkUsageHistoryList;

    private SemNetworkUsageStats(Builder b) {
        this.startTimestamp = b.startTimestamp;
        this.endTimestamp = b.endTimestamp;
        this.networkUsageHistoryList = b.list != null ? new ArrayList<>(b.list) : new ArrayList<>();
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public List<NetworkUsageHistoryItem> getNetworkUsageHistoryList() {
        return networkUsageHistoryList;
    }

    public static class Builder {
        private long startTimestamp;
        private long endTimestamp;
        private List<NetworkUsageHistoryItem> list;

        public Builder startTimestamp(long value) {
            startTimestamp = value;
            return this;
        }

        public Builder endTimestamp(long value) {
            endTimestamp = value;
            return this;
        }

        public Builder networkUsageHistoryList(List<NetworkUsageHistoryItem> value) {
            list = value;
            return this;
        }

        public SemNetworkUsageStats build() {
            return new SemNetworkUsageStats(this);
        }
    }

    /** One package's bytes in the interval. */
    public static class NetworkUsageHistoryItem {
        private final String packageName;
        private final int uid;
        private final long usage;

        private NetworkUsageHistoryItem(Builder b) {
            this.packageName = b.packageName;
            this.uid = b.uid;
            this.usage = b.usage;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getUid() {
            return uid;
        }

        public long getUsage() {
            return usage;
        }

        public static class Builder {
            private String packageName;
            private int uid;
            private long usage;

            public Builder packageName(String value) {
                packageName = value;
                return this;
            }

            public Builder uid(int value) {
                uid = value;
                return this;
            }

            public Builder usage(long value) {
                usage = value;
                return this;
            }

            public NetworkUsageHistoryItem build() {
                return new NetworkUsageHistoryItem(this);
            }
        }
    }
}

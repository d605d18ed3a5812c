// Stands in for the device framework: one kernel wakelock's count and time. Holds what it is built with.
package com.android.internal.os;

public class SemKernelWakelockInfo {
    private final String tag;
    private final long count;
    private final long time;

    public SemKernelWakelockInfo(String tag, long count, long time) {
        this.tag = tag;
        this.count = count;
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public long getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }
}

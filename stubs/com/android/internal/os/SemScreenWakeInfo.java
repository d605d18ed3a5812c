// Stands in for the device framework: how often one tag woke the screen. Holds what it is built with.
package com.android.internal.os;

public class SemScreenWakeInfo {
    private final String tag;
    private final long count;

    public SemScreenWakeInfo(String tag, long count) {
        this.tag = tag;
        this.count = count;
    }

    public String getTag() {
        return tag;
    }

    public long getCount() {
        return count;
    }
}

// Stands in for the device framework: one battery event (time, type, value) in the history the
// framework API hands out. Holds what it is built with.
package com.samsung.android.sdhms;

public class SemBatteryEventHistory {
    private long updatedTimestamp;
    private final int type;
    private final int value;

    private SemBatteryEventHistory(long updatedTimestamp, int type, int value) {
        this.updatedTimestamp = updatedTimestamp;
        this.type = type;
        this.value = value;
    }

    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void shiftTimestamp(long delta) {
        updatedTimestamp += delta;
    }

    public static class Builder {
        private long updateTime;
        private int eventType;
        private int eventValue;

        public Builder updateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder eventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder eventValue(int eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        public SemBatteryEventHistory build() {
            return new SemBatteryEventHistory(updateTime, eventType, eventValue);
        }
    }
}

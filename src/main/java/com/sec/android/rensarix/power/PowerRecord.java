/*
 * Mutable record of one power entry for a BatteryStatsTracker: type, label, start time and
 * duration, with an optional slot.
 */
package com.sec.android.rensarix.power;

class PowerRecord {
    final BatteryStatsTracker owner;

    int slot;
    int type;
    String label;
    long startTime;
    long duration;

    PowerRecord(BatteryStatsTracker owner, int type, String label, long start, long duration) {
        this.owner = owner;
        // Without a slot argument, the record gets slot -1.
        this.slot = -1;
        this.type = type;
        this.label = label;
        this.startTime = start;
        this.duration = duration;
    }

    PowerRecord(BatteryStatsTracker owner, int type, String label, long start, long duration, int slot) {
        this.owner = owner;
        this.type = type;
        this.label = label;
        this.startTime = start;
        this.duration = duration;
        this.slot = slot;
    }
}

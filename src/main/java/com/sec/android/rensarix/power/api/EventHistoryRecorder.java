/*
 * Turns each battery-stats reset event into one entry on the owner's shared event history list,
 * which DatabaseSyncListener clears after each sync attempt. The entry's time comes from the
 * owner's start time, not from the event.
 */
package com.sec.android.rensarix.power.api;

import batterystats.BatteryStatsGeneratorBase;

import batterystats.BatteryStatsResetEvent;

import com.samsung.android.sdhms.SemBatteryEventHistory;

import polling.Event;

class EventHistoryRecorder extends BatteryStatsGeneratorBase {

    final BatteryStatsCollector owner;

    EventHistoryRecorder(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    /**
     * The record itself is ignored. The entry always carries the owner's start time, event type 4
     * and value 1.
     */
    public void recordEvent(BatteryStatsResetEvent record) {
        // update battery event
        BatteryStatsCollector.getEventHistoryList(owner).add(
                new SemBatteryEventHistory.Builder()
                        .updateTime(BatteryStatsCollector.getStartTime(owner))
                        .eventType(4)
                        .eventValue(1)
                        .build());
    }

    @Override
    public void onEventOccurred(Event event) {
        // Throws ClassCastException if any other Event type arrives here.
        BatteryStatsResetEvent eventRecord = (BatteryStatsResetEvent) event;
        recordEvent(eventRecord);
    }
}

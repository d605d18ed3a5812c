package com.sec.android.rensarix.power.api;

import reset.EventGeneratorBase;

import reset.EventRecord;

import com.samsung.android.sdhms.SemBatteryEventHistory;

import polling.Event;

class EventHistoryRecorder extends EventGeneratorBase {

    final BatteryStatsCollector owner;

    EventHistoryRecorder(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    /**
     * The record itself is ignored. The entry always carries the owner's start time, event type 4
     * and value 1.
     */
    public void recordEvent(EventRecord record) {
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
        EventRecord eventRecord = (EventRecord) event;
        recordEvent(eventRecord);
    }
}

/*
 * Turns a soft-reset event into three entries appended to the collector's in-memory event history
 * list, the same list the database-sync listener clears after each disk sync. An invalid event is
 * logged and dropped with nothing added.
 */
package com.sec.android.rensarix.power.api;

import app.power.RensarixLog;

import app.autoreset.AutoResetGeneratorBase;

import app.autoreset.AutoResetEvent;

import com.samsung.android.sdhms.SemBatteryEventHistory;

import polling.Event;

class SoftResetListener extends AutoResetGeneratorBase {

    final BatteryStatsCollector owner;

    SoftResetListener(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    public void handleSoftReset(AutoResetEvent info) {
        long resetTime = info.getResetTime();

        // An invalid event returns before any append, so it adds none of the three entries.
        if (!info.isValid()) {
            RensarixLog.logError(BatteryStatsCollector.getTag(), "Got invalid soft reset information");
            return;
        }

        // Level and plugged state are stamped one millisecond before the reset entry, so by time
        // they come first. Example: a reset at 5000 gives entries at 4999, 4999 and 5000.
        BatteryStatsCollector.getEventHistoryList(owner).add(
                new SemBatteryEventHistory.Builder()
                        .updateTime(resetTime - 1)
                        .eventType(1)
                        .eventValue(info.getBatteryLevel())
                        .build());

        // This entry shares the first entry's timestamp and differs only in type and in its value,
        // which is the plugged state rather than the level.
        BatteryStatsCollector.getEventHistoryList(owner).add(
                new SemBatteryEventHistory.Builder()
                        .updateTime(resetTime - 1)
                        .eventType(2)
                        .eventValue(info.getPluggedState())
                        .build());

        // SW reset event
        BatteryStatsCollector.getEventHistoryList(owner).add(
                new SemBatteryEventHistory.Builder()
                        .updateTime(resetTime)
                        .eventType(4)
                        .eventValue(0)
                        .build());
    }

    @Override
    public void onEventOccurred(Event event) {
        // The cast throws ClassCastException for any event that is not an AutoResetEvent.
        AutoResetEvent softResetInfo = (AutoResetEvent) event;
        handleSoftReset(softResetInfo);
    }
}

/*
 * Applies each incoming stats snapshot to the collector directly on the event thread, holding the
 * collector's monitor for the whole update. There is no handler hop, so the caller blocks until
 * the delta has been applied.
 */
package com.sec.android.rensarix.power.api;

import app.power.RensarixLog;

import battery.BatteryStatsSnapshot;

import battery.StatsGeneratorBase;

import polling.Event;

class PollingDeltaListener extends StatsGeneratorBase {

    final BatteryStatsCollector owner;

    PollingDeltaListener(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    public void handleUpdatedDelta(BatteryStatsSnapshot update) {
        synchronized (owner) {
            RensarixLog.logInfoTagged(BatteryStatsCollector.getTag(), "Polling event handleUpdatedDeltaLocked will starts.");
            // Nothing catches here, so an exception from the update propagates to the event
            // dispatcher and the finished log line is skipped.
            BatteryStatsCollector.callHandleUpdatedDelta(owner, update);
            RensarixLog.logInfoTagged(BatteryStatsCollector.getTag(), "Polling event handleUpdatedDeltaLocked finished.");
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        BatteryStatsSnapshot snapshot = (BatteryStatsSnapshot) event;
        handleUpdatedDelta(snapshot);
    }
}

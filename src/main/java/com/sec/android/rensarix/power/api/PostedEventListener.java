/*
 * Forwards charge events to the collector's handler, recording the arrival time on the calling
 * thread and applying the event later under the collector's lock.
 */
package com.sec.android.rensarix.power.api;

import batterystats.BatteryStatusGeneratorBase;

import batterystats.ChargeEvent;

import polling.Event;

class PostedEventListener extends BatteryStatusGeneratorBase {

    final BatteryStatsCollector owner;

    PostedEventListener(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    private void handleDelayedEvent(ChargeEvent event, long arrivedAt) {
        synchronized (owner) {
            BatteryStatsCollector.callHandleBatteryChanged(owner, event, arrivedAt);
        }
    }

    public void postEvent(final ChargeEvent event) {
        // The time is stamped before posting, so the collector sees when the event arrived rather
        // than when the handler reached it: after a 200 ms queue delay, arrivedAt is 200 ms
        // earlier than the handling time.
        final long arrivedAt = System.currentTimeMillis();

        BatteryStatsCollector.getHandler(PostedEventListener.this.owner).post(() -> handleDelayedEvent(event, arrivedAt));
    }

    @Override
    public void onEventOccurred(Event event) {
        ChargeEvent chargeStatusEvent = (ChargeEvent) event;
        postEvent(chargeStatusEvent);
    }
}

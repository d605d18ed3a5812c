/*
 * On an HqmRequest that asks for an update, runs ThroughputStats.report on a new thread, so this
 * callback returns without waiting; other requests are ignored.
 */
package app.overheat;

import app.hqm.HqmEventBase;
import app.hqm.HqmRequest;

import polling.Event;

class ThermalFlushListener extends HqmEventBase {

    ThroughputStats stats;

    ThermalFlushListener(ThroughputStats stats) {
        this.stats = stats;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleFlushEvent((HqmRequest)event);
    }

    public void handleFlushEvent(HqmRequest req) {
        if(!req.getUpdateRequested()) {
            return;
        }

        new Thread(() -> stats.report()).start();
    }
}

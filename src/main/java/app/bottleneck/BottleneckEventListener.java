/*
 * Bridges MonitorManager events to the collector: each event is treated as an HqmRequest, and a
 * request asking for an update starts a fresh thread that runs ReportRunnable.
 */
package app.bottleneck;

import app.hqm.HqmEventBase;
import app.hqm.HqmRequest;
import polling.Event;

class BottleneckEventListener extends HqmEventBase {
    final BottleneckCollector collector;

    BottleneckEventListener(final BottleneckCollector collector) {
        this.collector = collector;
    }

    public void runIfReady(final HqmRequest request) {
        if (request.getUpdateRequested()) {
            new Thread(new ReportRunnable(this)).start();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.runIfReady((HqmRequest) event);
    }
}

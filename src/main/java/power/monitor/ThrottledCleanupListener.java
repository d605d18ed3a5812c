package power.monitor;

import polling.Event;

import throttle.ThrottleEvent;
import throttle.ThrottleReceiverBase;

/**
 * On every throttle event, deletes only reports older than two days. The event contents are
 * ignored.
 */
class ThrottledCleanupListener extends ThrottleReceiverBase {

    ThrottledCleanupListener(AnomalyReporter reporter) {
        this.reporter = reporter;
    }

    final AnomalyReporter reporter;

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ThrottleEvent) event);
    }

    public void handleEvent(ThrottleEvent sample) {
        AnomalyReporter.requestCleanup(reporter, false);
    }
}

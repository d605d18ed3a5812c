/*
 * Registered by AnomalyReporter.start. Each time-set event asks the reporter to delete only report
 * files past its age limit.
 */
package power.monitor;

import polling.Event;

import R.TimeReceiverBase;
import R.TimeSetResult;

class ThrottledCleanupListener extends TimeReceiverBase {

    ThrottledCleanupListener(AnomalyReporter reporter) {
        this.reporter = reporter;
    }

    final AnomalyReporter reporter;

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((TimeSetResult) event);
    }

    public void handleEvent(TimeSetResult sample) {
        AnomalyReporter.requestCleanup(reporter, false);
    }
}

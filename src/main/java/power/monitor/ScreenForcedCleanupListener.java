/*
 * Registered by AnomalyReporter.start. Each date-changed event asks the reporter to delete every
 * stored report file, whatever its age.
 */
package power.monitor;

import R.DateChangedResult;
import R.DateReceiverBase;

import polling.Event;

class ScreenForcedCleanupListener extends DateReceiverBase {

    ScreenForcedCleanupListener(AnomalyReporter reporter) {
        this.reporter = reporter;
    }

    final AnomalyReporter reporter;

    @Override
    public void onEventOccurred(Event event) {
        DateChangedResult result = (DateChangedResult) event;
        handleEvent(result);
    }

    public void handleEvent(DateChangedResult dateChanged) {
        AnomalyReporter.requestCleanup(reporter, true);
    }
}

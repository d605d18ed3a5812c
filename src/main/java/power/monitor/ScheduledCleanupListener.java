/*
 * Registered by AnomalyReporter.start on the 24-hour polling interval. Each tick asks the reporter
 * to delete report files past its age limit and keep newer ones.
 */
package power.monitor;

import polling.Event;

import calvivio.PowerGeneratorBase;
import calvivio.PowerSample;

class ScheduledCleanupListener extends PowerGeneratorBase {

    ScheduledCleanupListener(AnomalyReporter reporter) {
        this.reporter = reporter;
    }

    final AnomalyReporter reporter;

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((PowerSample) event);
    }

    public void handleEvent(PowerSample sample) {
        AnomalyReporter.requestCleanup(reporter, false);
    }
}

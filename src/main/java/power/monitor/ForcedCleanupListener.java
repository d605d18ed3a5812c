/*
 * Registered by AnomalyReporter.start. When a package data-cleared event arrives, it asks the
 * reporter to delete every stored report file, whatever its age.
 */
package power.monitor;

import app.packagereceiver.DataClearedEvent;
import app.packagereceiver.PackageDataClearedReceiverBase;

import polling.Event;

class ForcedCleanupListener extends PackageDataClearedReceiverBase {

    ForcedCleanupListener(AnomalyReporter reporter) {
        this.reporter = reporter;
    }

    final AnomalyReporter reporter;

    @Override
    public void onEventOccurred(Event event) {
        // The cast expects the manager to deliver only data-cleared events here; any other type
        // throws ClassCastException.
        handleEvent((DataClearedEvent) event);
    }

    public void handleEvent(DataClearedEvent dataClearedEvent) {
        AnomalyReporter.requestCleanup(reporter, true);
    }
}

/*
 * Runs the service's database copy on each maintenance event; the event is cast but none of its
 * content is read.
 */
package com.sec.android.rensarix.power;

import maintenance.MaintenanceBase;
import maintenance.MaintenanceResult;

class ResetListener extends MaintenanceBase {
    final PowerService owner;

    ResetListener(PowerService powerservice) {
        owner = powerservice;
    }

    public void handleReset(MaintenanceResult event) {
        owner.copyDatabasesForMaintenance();
    }

    @Override
    public void onEventOccurred(polling.Event event) {
        handleReset((MaintenanceResult)event);
    }
}

/*
 * Records when device setup first finishes. When a provisioned state arrives, it stores the
 * current time in the gatherer once and persists it as the variable "setupwizard_finished_time".
 * After that it passes itself to the MonitorManager.
 */
package com.sec.android.rensarix.performance.sluggish;

import app.monitor3.MonitorManager;
import app.setup.ProvisionReceiverBase;
import app.setup.ProvisionState;

import polling.Event;

import java.util.Calendar;

class SetupWizardListener
extends ProvisionReceiverBase {
    final SluggishDataGatherer gatherer;
    final MonitorManager watcher;

    SetupWizardListener(SluggishDataGatherer gatherer, MonitorManager watcher) {
        this.gatherer = gatherer;
        this.watcher = watcher;
    }

    @Override
    public void notifyState(ProvisionState state) {
        if (state.isProvisioned()) {
            // Zero means the time has not been recorded, so later provisioned notifications keep
            // the first timestamp.
            if (SluggishDataGatherer.getSetupFinishedTime(this.gatherer) == 0L) {
                SluggishDataGatherer.setSetupFinishedTime(this.gatherer, Calendar.getInstance().getTimeInMillis());
                SluggishDataGatherer.getDatabase(this.gatherer).setVariable("setupwizard_finished_time", String.valueOf(SluggishDataGatherer.getSetupFinishedTime(this.gatherer)));
            }
            // This runs on every provisioned notification, even when the time was already set.
            this.watcher.handleEvent(this);
        }
    }

    @Override
    public void onEventOccurred(Event evt) {
        this.notifyState((ProvisionState) evt);
    }
}

/*
 * Reinitialises BatteryStatsCollector when a package's data is cleared. onEventOccurred casts the
 * event to DataClearedEvent, which throws for any other event type. postPackageDataCleared posts
 * the work to the collector's handler, so the log line and callInitialize(owner, true) run from
 * that handler rather than on the caller's thread.
 */
package com.sec.android.rensarix.power.api;

import app.power.RensarixLog;

import app.packagereceiver.DataClearedEvent;

import app.packagereceiver.PackageDataClearedReceiverBase;

import polling.Event;

class PackageDataClearedReceiver extends PackageDataClearedReceiverBase {

    final BatteryStatsCollector owner;

    PackageDataClearedReceiver(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    /*
     * handle package cleared event
     */
    private void handlePackageDataCleared() {
        RensarixLog.logInfoTagged(BatteryStatsCollector.getTag(), "Received PackageDataCleared intent.");
        BatteryStatsCollector.callInitialize(owner, true);
    }

    public void postPackageDataCleared(DataClearedEvent event) {
        // The event's contents are never read; its arrival alone triggers the reinitialisation.
        BatteryStatsCollector.getHandler(PackageDataClearedReceiver.this.owner).post(() -> PackageDataClearedReceiver.this.handlePackageDataCleared());
    }

    @Override
    public void onEventOccurred(Event event) {
        DataClearedEvent packageDataCleared = (DataClearedEvent) event;
        postPackageDataCleared(packageDataCleared);
    }
}

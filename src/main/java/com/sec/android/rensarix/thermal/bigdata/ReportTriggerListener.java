/*
 * Listens for HQM requests. When a request asks for an update, it starts a new thread running
 * ReportRunnable, which calls the owning OverheatMonitor's shutdown. Other requests are ignored.
 */
package com.sec.android.rensarix.thermal.bigdata;

import app.hqm.HqmEventBase;
import app.hqm.HqmRequest;
import polling.Event;

class ReportTriggerListener extends HqmEventBase {
    final OverheatMonitor owner;

    ReportTriggerListener(OverheatMonitor owner) {
        this.owner = owner;
    }

    public void onTriggered(HqmRequest event) {
        if (event.getUpdateRequested()) {
            // Handle the update request on a separate thread
            new Thread(new ReportRunnable(this)).start();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onTriggered((HqmRequest) event);
    }
}

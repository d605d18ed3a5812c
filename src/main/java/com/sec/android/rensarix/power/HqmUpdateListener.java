/*
 * Forwards each update request event to its PowerAnomalyReporter, which then sends the EBLT
 * message; the request's content is not read.
 */
package com.sec.android.rensarix.power;

import app.hqm.HqmEventBase;
import app.hqm.HqmRequest;
import app.power.RensarixLog;
import polling.Event;

class HqmUpdateListener extends HqmEventBase {
    final PowerAnomalyReporter owner;

    HqmUpdateListener(PowerAnomalyReporter paramPowerAnomalyReporter) {
        this.owner = paramPowerAnomalyReporter;
    }

    public void handleHqmUpdate(HqmRequest paramHqmRequest) {
        RensarixLog.logDebugTagged(PowerAnomalyReporter.getTag(), "HQM_UPDATE_REQ");
        this.owner.sendEbltMessage();
    }

    @Override
    public void onEventOccurred(Event paramEvent) {
        handleHqmUpdate((HqmRequest) paramEvent);
    }
}

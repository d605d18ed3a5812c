/*
 * When an HqmRequest asks for an update, runs OverheatStats.uploadBigData on a new thread, so the
 * event callback returns without waiting for the five report sends.
 */
package app.monitor2;

import app.hqm.HqmEventBase;
import app.hqm.HqmRequest;

import polling.Event;

class OverheatRefreshListener extends HqmEventBase {
    final OverheatStats owner;

    OverheatRefreshListener(OverheatStats owner) {
        this.owner = owner;
    }

    public void onStateChanged(HqmRequest request) {
        if (request.getUpdateRequested()) {
            new Thread(() -> owner.uploadBigData()).start();
        }
    }

    @Override
    public void onEventOccurred(Event e) {
        onStateChanged((HqmRequest) e);
    }
}

/*
 * Passes uid-removal events to the controller: each event is taken as a UidState and, unless its
 * uid is -1, the controller flushes data held for that uid.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.power.RensarixLog;
import polling.Event;
import uid.UidProviderBase;
import uid.UidState;

class UidRemovedReceiver extends UidProviderBase {
    final BatteryStatsController controller;

    UidRemovedReceiver(BatteryStatsController controller) {
        this.controller = controller;
    }

    public void handleUidRemoved(UidState uidState) {
        int pid = uidState.getUid();
        if (pid != -1) {
            RensarixLog.logDebugTagged(this.controller.tag, "ACTION_UID_REMOVED for uid=" + pid);
            this.controller.flushForUid(pid);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // The cast throws ClassCastException for an event that is not a UidState.
        handleUidRemoved((UidState) event);
    }
}

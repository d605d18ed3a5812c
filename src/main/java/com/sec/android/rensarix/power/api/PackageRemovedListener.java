/*
 * Handles UID-removal events by posting them to the collector's handler; when that runnable runs,
 * it removes the UID's data under the collector's lock. The event thread only enqueues the work,
 * and the removal runs on the handler's thread in posting order.
 */
package com.sec.android.rensarix.power.api;

import app.power.RensarixLog;

import polling.Event;

import uid.UidProviderBase;

import uid.UidState;

class PackageRemovedListener extends UidProviderBase {

    final BatteryStatsCollector owner;

    PackageRemovedListener(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    private void handlePackageRemoved(UidState uidState) {
        synchronized (owner) {
            RensarixLog.logInfoTagged(BatteryStatsCollector.getTag(), "Event handlePackageRemovedLocked will starts.");

            try {
                // A failure while removing the UID is printed and swallowed, so the closing log
                // line still runs.
                BatteryStatsCollector.callRemoveUid(owner, uidState.getUid());
            } catch (Exception e) {
                e.printStackTrace();
            }

            RensarixLog.logInfoTagged(BatteryStatsCollector.getTag(), "Event handlePackageRemovedLocked finished.");
        }
    }

    public void postPackageRemoved(UidState uidState) {
        // The lambda captures uidState and reads its uid only when the handler runs it, not at
        // posting time.
        BatteryStatsCollector.getHandler(PackageRemovedListener.this.owner).post(() -> PackageRemovedListener.this.handlePackageRemoved(uidState));
    }

    @Override
    public void onEventOccurred(Event event) {
        UidState uidState = (UidState) event;
        this.postPackageRemoved(uidState);
    }
}

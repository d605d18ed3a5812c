/*
 * When a package of the system uid is removed, waits 2000 ms on the owner's handler and then runs
 * the owner's settings check and logs the initial anomaly state; removals under other uids are
 * ignored.
 */
package anomaly;

import android.util.Log;

import app.packagereceiver.PackageRemovedEvent;
import app.packagereceiver.PackageRemovedReceiverBase;
import polling.Event;

class PackageRemovedResetListener extends PackageRemovedReceiverBase {
    final AnomalyConfigManager owner;

    PackageRemovedResetListener(AnomalyConfigManager owner) {
        this.owner = owner;
    }

    private void resetAndRestore() {
        AnomalyConfigManager.runSettingsCheck(this.owner);
        AnomalyUtils.logInitialState(this.owner.context);
    }

    public void onPackageRemovedEvent(PackageRemovedEvent packageRemovedEvent) {
        try {
            // only packages of the system uid
            if (packageRemovedEvent.getUid() == 1000) {
                // Each qualifying removal posts its own delayed task, so several quick removals
                // run the check several times.
                this.owner.handler.postDelayed(() -> PackageRemovedResetListener.this.resetAndRestore(), 2000L);
            }
        } catch (Exception e) {
            Log.w(AnomalyConfigManager.getLogTag(this.owner), "Failed to inform an app removed.", e);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onPackageRemovedEvent((PackageRemovedEvent)event);
    }
}

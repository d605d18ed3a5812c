/*
 * When a package of the system uid is removed, waits 2000 ms on the owner's handler, then reloads
 * the packaged config under the SYSPACKAGE_REMOVED action and re-registers report fetching.
 * Removals under other uids are ignored.
 */
package anomaly;

import android.util.Log;

import com.sec.android.rensarix.anomaly.StatsConfigUpdater;

import app.packagereceiver.PackageRemovedEvent;
import app.packagereceiver.PackageRemovedReceiverBase;
import polling.Event;

public class SysPackageRemovedListener extends PackageRemovedReceiverBase {
    final ComponentTable owner;

    protected SysPackageRemovedListener(ComponentTable owner) {
        this.owner = owner;
    }

    private void applySysPackageRemoved() {
        // On success, the reload stores version 0, so any later policy config is accepted again.
        this.owner.loadResourceConfig(StatsConfigUpdater.ACTION.SYSPACKAGE_REMOVED);
        this.owner.registerFetchReports();
    }

    public void onPackageRemoved(PackageRemovedEvent event) {
        try {
            // only packages of the system uid
            if (event.getUid() == 1000) {
                this.owner.handler.postDelayed(() -> SysPackageRemovedListener.this.applySysPackageRemoved(), 2000L);
            }
        } catch (Exception e) {
            Log.w(ComponentTable.getTag(this.owner), "Failed to inform an app removed.", e);
        }
    }

    @Override
    public void onEventOccurred(Event event) {onPackageRemoved((PackageRemovedEvent)event);}
}

/*
 * For each valid package-added event, asks AnomalyUtils whether the app op is allowed for that uid
 * and package, and skips legacy packages. For the others it broadcasts a release of restriction
 * and records the same values in AnomalyDatabase. Any failure is logged and dropped.
 */
package anomaly;

import android.util.Log;

import app.packagereceiver.PackageAddedEvent;
import app.packagereceiver.PackageAddedReceiverBase;
import polling.Event;

class PackageAddedListener extends PackageAddedReceiverBase {
    final AnomalyController owner;

    PackageAddedListener(AnomalyController owner) {
        this.owner = owner;
    }

    public void onPackageAdded(PackageAddedEvent event) {
        Log.d(AnomalyController.getTag(), "onEventOccurred by PackageAdded");
        if (!event.isValid())
            return;
        try {
            String packageName = event.getPackageName();
            int uid = event.getUid();
            if (AnomalyUtils.isAppOpAllowed(AnomalyController.getContext(this.owner), uid, packageName)) {
                if (AnomalyUtils.isLegacyPackage(AnomalyController.getContext(this.owner), packageName))
                    return;
                Log.d(AnomalyController.getTag(), "sending an intent for releasing restriction: " + packageName);
                // The broadcast and the database row use the same arguments; if the broadcast
                // throws, no row is inserted.
                AnomalyUtils.broadcastAnomaly(AnomalyController.getContext(this.owner), -1, true, packageName, uid, 10, null, false);
                AnomalyDatabase.getInstance(AnomalyController.getContext(this.owner)).insertAnomaly(System.currentTimeMillis(), -1, true, packageName, uid, 10, null);
            }
        } catch (Exception e) {
            Log.w(AnomalyController.getTag(), "failed to inform an app updated.", e);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onPackageAdded((PackageAddedEvent)event);
    }
}

/*
 * Records the package name of each cluster event as the manager's focused package, which
 * isEligible then refuses to slow down.
 */
package app.fgservice;

import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;
import polling.Event;

class PackageNameHandler extends MultiCameraGeneratorBase {
    final SlowdownManager manager;

    PackageNameHandler(SlowdownManager manager) {
        this.manager = manager;
    }

    public void handlePackageName(ClusterEvent event) {
        String packageName = event.getPackageName();
        // A null name leaves the previous focused package in place.
        if (packageName != null) {
            SlowdownManager.setFocusedPackage(this.manager, packageName);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePackageName((ClusterEvent) event);
    }
}

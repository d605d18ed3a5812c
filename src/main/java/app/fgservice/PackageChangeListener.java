/*
 * Follows the foreground package from ClusterEvents and asks FgServiceFilterManager to re-evaluate
 * filters when it changes, since the foreground package is one of shouldFilter's exemptions.
 */
package app.fgservice;

import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;
import polling.Event;

class PackageChangeListener extends MultiCameraGeneratorBase {
    final FgServiceFilterManager manager;

    PackageChangeListener(FgServiceFilterManager fgServiceFilterManager) {
        this.manager = fgServiceFilterManager;
    }

    public void handlePackageEvent(ClusterEvent clusterEvent) {
        String packageName = clusterEvent.getPackageName();
        // A null or unchanged package posts nothing, so repeated events for the same app trigger
        // no re-evaluation; message 3 runs updateFilters.
        if (packageName != null && !packageName.equals(FgServiceFilterManager.getForegroundPackage(this.manager))) {
            FgServiceFilterManager.setForegroundPackage(this.manager, packageName);
            FgServiceFilterManager.getHandler(this.manager).sendMessage(FgServiceFilterManager.getHandler(this.manager).obtainMessage(3));
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePackageEvent((ClusterEvent) event);
    }
}

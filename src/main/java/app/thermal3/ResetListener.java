/*
 * Watches package-removed events for two fixed names held by ThermalThrottleController. The
 * resetAction name shifts the thermal threshold back to 0, sets level 0 and clears the package
 * history. The clearAction name empties the deny and allow lists. Other names and null are
 * ignored.
 */
package app.thermal3;

import app.packagereceiver.PackageRemovedEvent;
import app.packagereceiver.PackageRemovedReceiverBase;
import polling.Event;

class ResetListener extends PackageRemovedReceiverBase {
    final ThermalThrottleController controller;
    public void onPackageRemoved(PackageRemovedEvent event) {
        String packageName = event.getPackageName();
        if (packageName != null) {
            if (packageName.equals(ThermalThrottleController.resetAction)) {
                // setLevel(0) turns every control bit off and forwards the four statuses. If the
                // level is already 0 it returns false and forwards nothing.
                this.controller.shiftThermalThreshold(0);
                this.controller.setLevel(0);
                if (ThermalThrottleController.getHistory(this.controller) != null) {
                    ThermalThrottleController.getHistory(this.controller).clear();
                }
            } else if (packageName.equals(ThermalThrottleController.clearAction)) {
                if (ThermalThrottleController.getDenyList(this.controller) != null) {
                    ThermalThrottleController.getDenyList(this.controller).clear();
                }
                if (ThermalThrottleController.getAllowList(this.controller) != null) {
                    ThermalThrottleController.getAllowList(this.controller).clear();
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onPackageRemoved((PackageRemovedEvent) event);
    }


    ResetListener(ThermalThrottleController controller) {
        super();
        this.controller = controller;
    }
}

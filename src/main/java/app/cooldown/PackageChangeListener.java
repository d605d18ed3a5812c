/*
 * Tracks whether the foreground package is game-profiled or low-throughput excepted, stores that
 * flag on the thermal controller and signals a state change each time it flips.
 */
package app.cooldown;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class PackageChangeListener extends AppResumeProviderBase {

    final ThermalController owner;

    PackageChangeListener(ThermalController controller) {
        owner = controller;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        String pkg = event.getPackageName();
        boolean isExcepted = AppPolicyManager.isGameProfiled(pkg)
                || AppPolicyManager.isLowTputExcepted(pkg);

        // Switching between two packages of the same kind changes nothing, so no update is
        // signalled.
        if (ThermalController.isForegroundExcepted(owner) != isExcepted) {
            ThermalController.setForegroundExcepted(owner, isExcepted);
            ThermalController.notifyThermalStateChanged(owner);

            // An immediate poll is requested only when the excepted state is entered; leaving it
            // requests none.
            if (ThermalController.getThermalEventHandler(owner) != null
                    && ThermalController.isForegroundExcepted(owner)) {
                ThermalController.getThermalEventHandler(owner).schedulePoll();
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

/*
 * Reacts to each foreground app change by recomputing two per-app flags on
 * LowPerformanceController: whether the package has a game profile, and whether it is a browser
 * while the alternate mode is on. It also refreshes forceLowMode from the
 * ThermalThrottleController allow list. Only when either flag differs from the stored one does it
 * store both, refresh the low-throughput state and possibly refresh the power controller.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class AppChangeListener extends AppResumeProviderBase {
    final LowPerformanceController controller;
    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        String packageName = event.getPackageName();
        boolean gameProfiled = AppPolicyManager.isGameProfiled(packageName);
        boolean isBrowser = AppPolicyManager.isBrowser(packageName);
        // Both conditions are needed, so a browser in the foreground with the alternate mode off
        // yields false.
        boolean wifiActive = LowPerformanceController.isAltModeEnabled() && isBrowser;
        // This runs on every event, even when the flags below are unchanged. The shared instance
        // is created here on first use, with this controller's context and handler.
        this.controller.forceLowMode = ThermalThrottleController.getInstance(LowPerformanceController.getContext(this.controller), LowPerformanceController.getHandler(this.controller)).isAllowed(packageName);
        if (LowPerformanceController.isLowThermalZone(this.controller) != gameProfiled || LowPerformanceController.isWifiActive(this.controller) != wifiActive) {
            LowPerformanceController.setLowThermalZone(this.controller, gameProfiled);
            LowPerformanceController.setWifiActive(this.controller, wifiActive);
            LowPerformanceController.refreshLowTput(this.controller);
            if (LowPerformanceController.getPowerController(this.controller) != null && (LowPerformanceController.isLowThermalZone(this.controller) || LowPerformanceController.isWifiActive(this.controller))) {
                LowPerformanceController.getPowerController(this.controller).refresh();
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }

    AppChangeListener(LowPerformanceController controller) {
        super();
        this.controller = controller;


    }
}

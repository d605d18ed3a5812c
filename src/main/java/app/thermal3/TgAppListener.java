/*
 * On each foreground app change, cancels any pending LrrEnableTask. If the new package is on
 * ThermalThrottleController's deny list, it posts the task again after 3 s; otherwise it forwards
 * "LrrControlForTG" as false at once.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.ServiceHolder;
import polling.Event;

class TgAppListener extends AppResumeProviderBase {
    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        if (event != null) {
            String packageName = event.getPackageName();
            // Nothing happens while the deny list is null, for a null package, or when the same
            // package is reported again. Repeated events therefore do not restart the 3 s delay.
            if (ThermalThrottleController.getDenyList(this.controller) != null && packageName != null && !packageName.equals(this.controller.currentPackage)) {
                this.controller.currentPackage = packageName;
                ThermalThrottleController.getHandler(this.controller).removeCallbacks(this.controller.resetTask);
                if (ThermalThrottleController.getDenyList(this.controller).contains(packageName)) {
                    ThermalThrottleController.getHandler(this.controller).postDelayed(this.controller.resetTask, 3000L);
                } else {
                    ServiceHolder.forwardStatus("LrrControlForTG", false);
                }
            }
        }

    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }

    TgAppListener(ThermalThrottleController controller) {
        super();
        this.controller = controller;
    }

    final ThermalThrottleController controller;
}

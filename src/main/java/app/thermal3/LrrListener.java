/*
 * Stores whether each AllowedNetworkTypesEvent allows NR in LowPerformanceController's cpuOk flag,
 * then refreshes the low-throughput state so it uses the new value.
 */
package app.thermal3;

import polling.Event;
import telephony.sim.AllowedNetworkTypesEvent;
import telephony.sim.AllowedNetworkTypesGenerator;

class LrrListener extends AllowedNetworkTypesGenerator {
    final LowPerformanceController controller;

    public void onAllowedNetworkTypes(AllowedNetworkTypesEvent event) {
        LowPerformanceController.setCpuOk(this.controller, event.hasNrAllowed());
        LowPerformanceController.refreshLowTput(this.controller);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onAllowedNetworkTypes((AllowedNetworkTypesEvent) event);
    }

    LrrListener(LowPerformanceController controller) {
        super();
        this.controller = controller;
    }
}

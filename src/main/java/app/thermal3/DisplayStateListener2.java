/*
 * Tracks screen on/off for LowPerformanceController in the flag read by isAmbientHot. On a change
 * it recomputes the three throughput limits, refreshes the low-throughput state and, when one is
 * present, the power controller. Repeated events with the same screen state do nothing.
 */
package app.thermal3;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class DisplayStateListener2 extends ScreenStateProviderBase {
    final LowPerformanceController controller;

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        boolean screenOn = event.isScreenOn();
        if (LowPerformanceController.isAmbientHot(this.controller) != screenOn) {
            LowPerformanceController.setAmbientHot(this.controller, screenOn);
            // Passes false as the second argument, where GraphUpdater passes the current
            // isTputLimited value.
            LowPerformanceController.setTputLimited(this.controller, LowPerformanceController.passesThreshold(this.controller, false));
            LowPerformanceController.setTputThrottled(this.controller, LowPerformanceController.lowLimitReached(this.controller));
            LowPerformanceController.setBatLow(this.controller, LowPerformanceController.strictLimitReached(this.controller));
            LowPerformanceController.refreshLowTput(this.controller);
            if (LowPerformanceController.getPowerController(this.controller) != null) {
                LowPerformanceController.getPowerController(this.controller).refresh();
            }
        }

    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent) event);
    }

    DisplayStateListener2(LowPerformanceController controller) {
        super();
        this.controller = controller;
    }
}

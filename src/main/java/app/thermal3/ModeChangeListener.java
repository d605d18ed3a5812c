/*
 * Copies the enabled flag of each AutoSwitchState event into LowPerformanceController's lowLight
 * flag. It refreshes the low-throughput state right after, on every event, even when the value is
 * unchanged.
 */
package app.thermal3;

import app.jalranix.AbstractFiveGProvider;
import app.jalranix.AutoSwitchState;
import polling.Event;

class ModeChangeListener extends AbstractFiveGProvider {
    final LowPerformanceController controller;
    public void onModeChanged(AutoSwitchState state) {
        LowPerformanceController.setLowLight(this.controller, state.getEnabled());
        LowPerformanceController.refreshLowTput(this.controller);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onModeChanged((AutoSwitchState) event);
    }

    ModeChangeListener(LowPerformanceController controller) {
        super();
        this.controller = controller;
    }
}

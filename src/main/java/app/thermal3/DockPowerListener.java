/*
 * Copies the no-battery mode flag from each BatteryModeState event into
 * DirectPowerModeController.dockConnected and calls applyState. That forwards "DirectPowerMode"
 * only if the combined USB-or-dock value changes.
 */
package app.thermal3;

import app.nobattery.BatteryModeState;
import app.nobattery.IdentifierBase;
import polling.Event;

class DockPowerListener extends IdentifierBase {
    final DirectPowerModeController controller;

    public void onBatteryModeState(BatteryModeState state) {
        this.controller.dockConnected = state.getNoBatteryMode();
        this.controller.applyState();

    }



    @Override
    public void onEventOccurred(Event event) {
        this.onBatteryModeState((BatteryModeState) event);
    }

    DockPowerListener(DirectPowerModeController controller) {
        super();
        this.controller = controller;
    }

}

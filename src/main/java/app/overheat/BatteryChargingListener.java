/*
 * Mirrors the docked flag of each DockState into the monitor's batteryCharging field; while that
 * flag is true, ScreenStateListener treats the device as ineligible for monitoring.
 */
package app.overheat;

import app.dock.AbstractDockGenerator;
import app.dock.DockState;

import polling.Event;

class BatteryChargingListener extends AbstractDockGenerator {

    OverheatMonitor monitor;

    BatteryChargingListener(OverheatMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleBatteryEvent((DockState)event);
    }

    public void handleBatteryEvent(DockState state) {
        monitor.batteryCharging = state.isDocked();
    }
}

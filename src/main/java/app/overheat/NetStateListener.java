/*
 * Copies isGearVrActive of each received state into the monitor's netFlag; while that flag is
 * true, ScreenStateListener keeps monitoring from starting.
 */
package app.overheat;

import vr.GearVrState;
import vr.GearVrStateProviderBase;

import polling.Event;

class NetStateListener extends GearVrStateProviderBase {

    OverheatMonitor monitor;

    NetStateListener(OverheatMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleNetEvent((GearVrState)event);
    }

    public void handleNetEvent(GearVrState state) {
        monitor.netFlag = state.isGearVrActive();
    }
}

/*
 * Copies the active flag of each ClusterEvent into the monitor's powerModeActive field; while that
 * flag is true, ScreenStateListener keeps monitoring from starting.
 */
package app.overheat;

import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;

import polling.Event;

class PowerModeListener extends MultiCameraGeneratorBase {

    OverheatMonitor monitor;

    PowerModeListener(OverheatMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleModeEvent((ClusterEvent)event);
    }

    public void handleModeEvent(ClusterEvent event) {
        monitor.powerModeActive = event.isActive();
    }
}

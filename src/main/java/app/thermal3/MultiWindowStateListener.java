/*
 * Sets AppModeMonitor.highModeEnabled from enhanced processing events and calls updateAppState so
 * the change is republished.
 */
package app.thermal3;

import polling.Event;
import app.probe.EnhancedProcessingProbeBase;
import app.probe.EnhancedProcessingState;

class MultiWindowStateListener extends EnhancedProcessingProbeBase {
    final AppModeMonitor owner;

    MultiWindowStateListener(AppModeMonitor appModeMonitor) {
        owner = appModeMonitor;
    }

    public void handleMwEvent(EnhancedProcessingState state) {
        // Both the on and the auto modes count as enabled.
        owner.highModeEnabled = state.isOn() || state.isAuto();
        owner.updateAppState();
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleMwEvent((EnhancedProcessingState) evt);
    }
}

/*
 * Receives enhanced processing state events for a MultiWindowMonitor, sets its highModeEnabled
 * flag when the state is On or Auto, and then has the monitor apply its states with that flag.
 */
package app.thermal3;

import app.probe.EnhancedProcessingProbeBase;
import app.probe.EnhancedProcessingState;
import polling.Event;

class EnhancedModeUpdateListener extends EnhancedProcessingProbeBase {
    final MultiWindowMonitor owner;

    EnhancedModeUpdateListener(MultiWindowMonitor monitor) {
        owner = monitor;
    }

    public void updateEnhancedFlag(EnhancedProcessingState state) {
        owner.highModeEnabled = state.isOn() || state.isAuto();
        owner.applyStates();
    }

    @Override
    public void onEventOccurred(Event event) {
        updateEnhancedFlag((EnhancedProcessingState) event);
    }
}

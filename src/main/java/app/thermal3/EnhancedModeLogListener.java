/*
 * Receives enhanced processing state events for a HighModeController and marks high mode active
 * when the state is On or Auto. It then logs the mode and has the controller re-evaluate its early
 * thermal control states.
 */
package app.thermal3;

import app.probe.EnhancedProcessingProbeBase;
import app.probe.EnhancedProcessingState;
import app.thermal.ThermalManager;
import polling.Event;

class EnhancedModeLogListener extends EnhancedProcessingProbeBase {
    final HighModeController owner;

    EnhancedModeLogListener(HighModeController controller) {
        owner = controller;
    }

    public void applyEnhancedMode(EnhancedProcessingState state) {
        owner.highModeActive = state.isOn() || state.isAuto();
        if (state.isOff()) {
            ThermalManager.logSetting(" >>> Enhanbed Mode : Normal");
        } else if (state.isOn()) {
            ThermalManager.logSetting(" >>> Enhanbed Mode : High");
        } else if (state.isAuto()) {
            ThermalManager.logSetting(" >>> Enhanbed Mode : Ultimate");
        }
        // Runs after highModeActive is stored, so the re-evaluation sees the new mode.
        owner.updateThermalState();
    }

    @Override
    public void onEventOccurred(Event event) {
        applyEnhancedMode((EnhancedProcessingState) event);
    }
}

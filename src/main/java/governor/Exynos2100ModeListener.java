/*
 * Passes enhanced-processing state to an Exynos2100Governor: getState becomes the governor's mode,
 * and applyPending re-evaluates. The governor also keeps this listener's first processEvent result
 * as its boot-time state.
 */
package governor;

import app.probe.EnhancedProcessingProbeBase;
import app.probe.EnhancedProcessingState;
import polling.Event;

class Exynos2100ModeListener extends EnhancedProcessingProbeBase {
    final Exynos2100Governor governor;

    Exynos2100ModeListener(Exynos2100Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(EnhancedProcessingState modeEvent) {
        if (modeEvent == null) {
            return;
        }
        Exynos2100Governor.setMode(this.governor, modeEvent.getState());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((EnhancedProcessingState) e);
    }
}

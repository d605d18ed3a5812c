/*
 * Passes EnhancedProcessingState levels to an S5e9925Governor as its responsiveness and
 * re-applies. The governor hands this listener to MonitorManager only when enhanced processing is
 * supported, and uses its first processEvent result as the starting level.
 */
package governor;

import app.probe.EnhancedProcessingProbeBase;
import app.probe.EnhancedProcessingState;
import polling.Event;

class S5e9925ResponsivenessListener extends EnhancedProcessingProbeBase {
    final S5e9925Governor governor;

    S5e9925ResponsivenessListener(S5e9925Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(EnhancedProcessingState stateEvent) {
        if (stateEvent == null) {
            return;
        }
        S5e9925Governor.setResponsiveness(this.governor, stateEvent.getState());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((EnhancedProcessingState) e);
    }
}

/*
 * Passes the state value of each EnhancedProcessingState event to
 * DisplayBoostController3.setPerfLevel and then refreshes that controller's boost state; null
 * events are ignored.
 */
package app.boost;

import app.probe.EnhancedProcessingProbeBase;
import app.probe.EnhancedProcessingState;
import polling.Event;

class ProfileListener extends EnhancedProcessingProbeBase {

    final DisplayBoostController3 owner;

    ProfileListener(DisplayBoostController3 boostController) {
        this.owner = boostController;
    }

    public void onProcessingStateChanged(EnhancedProcessingState enhancedProcessingState) {
        if (enhancedProcessingState == null) {
            return;
        }
        DisplayBoostController3.setPerfLevel(owner, enhancedProcessingState.getState());
        DisplayBoostController3.refreshBoostState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        // The cast is unchecked, so only EnhancedProcessingState events may arrive; any other
        // Event type throws ClassCastException.
        this.onProcessingStateChanged((EnhancedProcessingState) event);
    }
}

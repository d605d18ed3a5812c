/*
 * MileTra event listener for GovernorSd8998. A non-null event sets enabled from isMileTra, a null
 * event keeps the previous flag, and a reapply happens in both cases.
 */
package governor;

import miletra.MileTraEvent;
import miletra.MileTraGeneratorBase;
import polling.Event;

class SD8998ScreenListener extends MileTraGeneratorBase {

    final GovernorSd8998 owner;

    SD8998ScreenListener(GovernorSd8998 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        MileTraEvent dashEvent = (MileTraEvent) event;
        // Dash event may be null
        if(dashEvent != null) {
            // Detect dash mode
            GovernorSd8998.setEnabled(owner, dashEvent.isMileTra());
        }
        // Apply model
        owner.applyPending();
    }
}

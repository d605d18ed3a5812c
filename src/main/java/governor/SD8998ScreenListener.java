package governor;

import miletra.MileTraEvent;
import miletra.MileTraGeneratorBase;

class SD8998ScreenListener extends MileTraGeneratorBase {

    final GovernorSd8998 owner;

    SD8998ScreenListener(GovernorSd8998 owner) {
        this.owner = owner;
    }

    /**
     * A null event still reapplies, using the previous enabled value.
     */
    @Override
    public void onEventOccurred(MileTraEvent dashEvent) {
        // Dash event may be null
        if(dashEvent != null) {
            // Detect dash mode
            GovernorSd8998.setEnabled(owner, dashEvent.isMileTra());
        }
        // Apply model
        owner.applyPending();
    }
}

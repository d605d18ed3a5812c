/*
 * Stores each SsrmStatus event as the LassenGovernor's current event and calls applyPending.
 */
package governor;

import app.evvotia.SsrmGeneratorBase;
import app.evvotia.SsrmStatus;
import polling.Event;

class LassenCurrentEventListener extends SsrmGeneratorBase {
    final LassenGovernor governor;

    LassenCurrentEventListener(LassenGovernor governor) {
        this.governor = governor;
    }

    public void handleEvent(SsrmStatus ssrmEvent) {
        // There is no null guard here: a null event replaces the stored one, and applyGovernor
        // then skips its SsrmStatus checks.
        LassenGovernor.setCurrentEvent(this.governor, ssrmEvent);
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((SsrmStatus) e);
    }
}

/*
 * Passes each event's isMileTra flag to GovernorKangchen as the boost request. applyPending runs
 * after every event, even a null one, which keeps the previous flag.
 */
package governor;

import miletra.MileTraEvent;
import miletra.MileTraGeneratorBase;
import polling.Event;

class KangchenDeviceListener extends MileTraGeneratorBase {
    final GovernorKangchen owner;

    KangchenDeviceListener(GovernorKangchen owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(MileTraEvent event) {
        if (event != null) {
            GovernorKangchen.setBoostRequested(this.owner, event.isMileTra());
        }
        this.owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((MileTraEvent) event);
    }
}

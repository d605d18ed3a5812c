/*
 * Passes each event's isMileTra flag to LassenGovernor as the input boost and calls applyPending
 * after every event. A null event skips the update but still reapplies settings.
 */
package governor;

import miletra.MileTraEvent;
import miletra.MileTraGeneratorBase;
import polling.Event;

class MainDeviceListener extends MileTraGeneratorBase {
    final LassenGovernor owner;

    MainDeviceListener(LassenGovernor owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(MileTraEvent event) {
        if (event != null) {
            LassenGovernor.setInputBoost(this.owner, event.isMileTra());
        }
        this.owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((MileTraEvent) event);
    }
}

/*
 * Sets LassenGovernor's boosting flag to true while the screen is off and false while it is on,
 * then reapplies settings.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class MainFlagListener extends ScreenStateProviderBase {
    final LassenGovernor owner;

    MainFlagListener(LassenGovernor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        LassenGovernor.setBoosting(this.owner, !event.isScreenOn());
        this.owner.applyPending();
    }
}

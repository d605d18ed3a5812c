/*
 * Turns GovernorS5e8835's power mode on when the screen goes off and off when it comes on, then
 * reapplies settings; null events change nothing.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class S5e8835FlagListener extends ScreenStateProviderBase {
    final GovernorS5e8835 owner;

    S5e8835FlagListener(GovernorS5e8835 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        if (event == null) {
            return;
        }
        GovernorS5e8835.setPowerMode(this.owner, !event.isScreenOn());
        this.owner.applyPending();
    }
}

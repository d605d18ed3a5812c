/*
 * Screen state listener for GovernorS5e9935. Screen off sets powerMode and reapplies, which
 * selects POWER with value 1; screen on clears it so camera, balance or normal mode can apply.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class S5e9935ScreenStateListener extends ScreenStateProviderBase {

    final GovernorS5e9935 owner;

    S5e9935ScreenStateListener(GovernorS5e9935 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent modeEvent) {
        if(modeEvent == null) {
            return;
        }
        // Offscreen is power mode
        GovernorS5e9935.setPowerMode(owner, !modeEvent.isScreenOn());
        // apply change to governor
        owner.applyPending();
    }
}

/*
 * Sets the S5e9925Governor's powerMode while the screen is off and clears it while the screen is
 * on, then calls applyPending.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class S5e9925PowerListener extends ScreenStateProviderBase {
    final S5e9925Governor governor;

    S5e9925PowerListener(S5e9925Governor governor) {
        this.governor = governor;
    }

    @Override
    public void onEventOccurred(Event e) {
        onEventOccurred((ScreenStateEvent) e);
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenEvent) {
        if (screenEvent == null) {
            return;
        }
        // applyGovernor tests powerMode first, so screen off always selects POWER with value 1.
        S5e9925Governor.setPowerMode(this.governor, !screenEvent.isScreenOn());
        this.governor.applyPending();
    }
}

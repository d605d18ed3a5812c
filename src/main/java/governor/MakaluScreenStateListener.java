/*
 * Screen-state listener that stores screen-off in GovernorMakalu and calls applyPending. Screen
 * off sends applyGovernor into its first branch.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class MakaluScreenStateListener extends ScreenStateProviderBase {
    final GovernorMakalu governor;

    MakaluScreenStateListener(GovernorMakalu governor) {
        this.governor = governor;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        // There is no null check here, so the event must not be null.
        GovernorMakalu.setScreenOff(this.governor, !event.isScreenOn());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}

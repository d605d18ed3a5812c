/*
 * Screen-state listener that stores screen-off in GovernorExynos990 and calls applyPending. With
 * the screen off, applyGovernor picks POWER unless overrideNormal is set together with
 * overrideSave or overrideBoost.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class Exynos990ScreenListener extends ScreenStateProviderBase {
    final GovernorExynos990 governor;

    Exynos990ScreenListener(GovernorExynos990 governor) {
        this.governor = governor;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        // A null event returns before applyPending, so screenOff keeps its last value.
        if (event == null) {
            return;
        }
        GovernorExynos990.setScreenOff(this.governor, !event.isScreenOn());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}

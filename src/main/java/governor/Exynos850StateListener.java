/*
 * Screen state listener for GovernorExynos850. Screen off is stored as powerMode before
 * reapplying, so while it lasts the governor writes 1 to id 0x402600 and the EldaLix listener
 * skips C-state boosts.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class Exynos850StateListener extends ScreenStateProviderBase {

    final GovernorExynos850 owner;

    Exynos850StateListener(GovernorExynos850 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent modeEvent) {
        if(modeEvent == null) {
            return;
        }
        // Detect screen off
        GovernorExynos850.setPowerMode(owner, !modeEvent.isScreenOn());
        // Apply model
        owner.applyPending();
    }
}

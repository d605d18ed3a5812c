/*
 * Screen state listener for Exynos980Governor. The inverse of isScreenOn becomes the governor's
 * off state, followed by a reapply of pending values.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class GenericModeListener extends ScreenStateProviderBase {

    final Exynos980Governor owner;

    GenericModeListener(Exynos980Governor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent modeEvent) {
        Exynos980Governor.setOffState(owner, !modeEvent.isScreenOn());
        owner.applyPending();
    }
}

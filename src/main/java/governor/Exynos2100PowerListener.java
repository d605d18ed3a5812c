/*
 * Maps screen state onto the Exynos2100Governor's powerMode, which is set while the screen is off,
 * then calls applyPending.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class Exynos2100PowerListener extends ScreenStateProviderBase {
    final Exynos2100Governor governor;

    Exynos2100PowerListener(Exynos2100Governor governor) {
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
        // applyGovernor tests powerMode first, so screen off always writes "1", whatever the other
        // flags are.
        Exynos2100Governor.setPowerMode(this.governor, !screenEvent.isScreenOn());
        this.governor.applyPending();
    }
}

package app.thermal3;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

/**
 * Proxy for screen on events.
 */

class ScreenOnListener extends ScreenStateProviderBase {

    /**
     * The owning {@code ScreenStateMonitor} instance.
     */
    final ScreenStateMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code ScreenStateMonitor} instance
     */
    ScreenOnListener(ScreenStateMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        // The screen state is forwarded before the settings check is scheduled, and both run on
        // every event, changed or not.
        owner.screenOn = event.isScreenOn();
        owner.updateScreenState();
        owner.refreshSubscription();
    }

}

package app.thermal3;

import device.events.WifiDisplayEvent;
import device.events.WifiDisplayProviderBase;
import polling.Event;

/**
 * Proxy for wifi display events.
 */

class MultiWindowListener extends WifiDisplayProviderBase {

    /**
     * The owning {@code ScreenStateMonitor} instance.
     */
    final ScreenStateMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code ScreenStateMonitor} instance
     */
    MultiWindowListener(ScreenStateMonitor owner) {
        super();
        this.owner = owner;
    }

    public void onMultiWindowChanged(WifiDisplayEvent event) {
        // A null event is ignored and leaves secondScreen as it was.
        if (event != null) {
            owner.secondScreen = event.isSharing();
            // Runs for every non-null event; updateScreenState then forwards SecondScreen.
            owner.updateScreenState();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onMultiWindowChanged((WifiDisplayEvent) event);
    }

}

/*
 * Carries whether screen sharing is active, as computed by WifiDisplayReceiver.
 */
package device.events;

import polling.Event;

public class WifiDisplayEvent implements Event {
    public WifiDisplayEvent(boolean sharing) {
        this.sharing = sharing;
    }

    public boolean isSharing() {
        return this.sharing;
    }

    boolean sharing;
}

/*
 * Carries whether the screen is on, as tracked by ScreenStateReceiver.
 */
package device.events;

import polling.Event;

public class ScreenStateEvent implements Event {
    private boolean screenOn;

    public ScreenStateEvent(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public boolean isScreenOn() {
        return screenOn;
    }
}

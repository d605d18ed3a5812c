/*
 * Event that carries a single airplane-mode on/off flag set at construction.
 */
package airplanemode;

import polling.Event;

/**
 * Airplane mode event
 */
public class AirplaneModeEvent implements Event {
    private boolean enabled;

    public AirplaneModeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}

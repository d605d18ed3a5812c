/*
 * Event recording whether the low-heat mode setting read as enabled.
 */
package app.probe;

import polling.Event;

public class LowHeatModeState implements Event {
    boolean enabled;

    public LowHeatModeState(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}

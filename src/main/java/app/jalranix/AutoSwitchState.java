/*
 * Event holding whether the automatic switch setting read as enabled, fixed at construction.
 */
package app.jalranix;

import polling.Event;

public class AutoSwitchState implements Event {
    private boolean enabled;

    public AutoSwitchState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}

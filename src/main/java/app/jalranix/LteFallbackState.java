/*
 * Event holding whether the LTE fallback setting read as enabled, fixed at construction.
 */
package app.jalranix;

import polling.Event;

public class LteFallbackState implements Event {
    private boolean enabled;

    public LteFallbackState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}

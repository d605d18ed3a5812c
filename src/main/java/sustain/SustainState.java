/*
 * Event holding only the enabled flag passed in at construction.
 */
package sustain;

import polling.Event;

public class SustainState implements Event {
    private boolean enabled;

    public SustainState(boolean enabled) {
        this.enabled = enabled;
    }
}

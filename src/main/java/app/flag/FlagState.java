/*
 * Event carrying one private boolean, set at construction and read only through getEnabled.
 */
package app.flag;

import polling.Event;

public class FlagState implements Event {

    private boolean enabled;

    public FlagState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}

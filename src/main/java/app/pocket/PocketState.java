/*
 * Event carrying one private boolean; PocketModeGenerator sets it to whether pocket mode is
 * recognised.
 */
package app.pocket;

import polling.Event;

public class PocketState implements Event {

    private boolean enabled;

    public PocketState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}

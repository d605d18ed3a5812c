/*
 * Carries one flag, the isLimit value that PelneriaLimitMonitor last received or kept.
 */
package pelneria;

import polling.Event;

public class LimitState implements Event {
    boolean limit;

    public LimitState(boolean enabled) {
        this.limit = enabled;
    }

    public boolean getLimit() {
        return this.limit;
    }
}

/*
 * Carries the disable flag that SiopReceiver takes from the disable_siop broadcast extra; the flag
 * is false when the extra is absent.
 */
package siop;

import polling.Event;

/**
 * Represents the current SIOP disable state.
 */
public class SiopState implements Event {
    private boolean siopDisabled;

    public SiopState(boolean siopDisabled) {
        this.siopDisabled = siopDisabled;
    }

    public boolean isSiopDisabled() {
        return siopDisabled;
    }
}

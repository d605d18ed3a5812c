/*
 * Event holding whether biometric authentication was active after the broadcast that produced it.
 */
package app.biometric;

import polling.Event;

public class BiometricState implements Event {
    private boolean authActive;

    public BiometricState(boolean authActive) {
        this.authActive = authActive;
    }

    public boolean getAuthActive() {
        return authActive;
    }
}

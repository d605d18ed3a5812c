/*
 * Stores each biometric state in LassenGovernor, null included since there is no check, then calls
 * applyPending so the next pass sees it.
 */
package governor;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import polling.Event;

class MainStateListener extends AbstractBiometricGenerator {
    final LassenGovernor owner;

    MainStateListener(LassenGovernor owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(BiometricState state) {
        LassenGovernor.setActiveEvent(this.owner, state);
        this.owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((BiometricState) event);
    }
}

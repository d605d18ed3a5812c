/*
 * Biometric state listener for GovernorMt6768. Each non-null state replaces the stored hint and
 * triggers a reapply, which writes b0 to id 0x302000 while authentication is active.
 */
package governor;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import polling.Event;

class MT6768ForegroundListener extends AbstractBiometricGenerator {

    final GovernorMt6768 owner;

    MT6768ForegroundListener(GovernorMt6768 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        BiometricState biometricEvent = (BiometricState) event;
        if(biometricEvent == null) {
            return;
        }
        GovernorMt6768.setHint(owner, biometricEvent);
        owner.applyPending();
    }
}

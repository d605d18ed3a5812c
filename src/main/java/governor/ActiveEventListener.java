/*
 * Forwards biometric state events to a GovernorLhotse: each non-null BiometricState is stored with
 * setHint, then applyPending re-runs the governor.
 */
package governor;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import polling.Event;

class ActiveEventListener extends AbstractBiometricGenerator {
    final GovernorLhotse governor;

    ActiveEventListener(GovernorLhotse governor) {
        this.governor = governor;
    }

    public void handleEvent(BiometricState bioEvent) {
        if (bioEvent == null) {
            return;
        }
        GovernorLhotse.setHint(this.governor, bioEvent);
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        // A null Event passes this cast unchanged and is then dropped by handleEvent's null guard.
        handleEvent((BiometricState) e);
    }
}

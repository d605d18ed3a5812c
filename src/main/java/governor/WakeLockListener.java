/*
 * Stores every biometric state event, null included, on its GovernorKangchen owner through
 * setModeInfo. The state is stored before applyPending is called.
 */
package governor;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import polling.Event;

class WakeLockListener extends AbstractBiometricGenerator {
    final GovernorKangchen owner;

    WakeLockListener(GovernorKangchen oh) {
        owner = oh;
    }
    public void handleEvent(BiometricState event) {
        GovernorKangchen.setModeInfo(owner, event);
        owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((BiometricState) event);
    }
}

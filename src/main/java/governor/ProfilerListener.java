/*
 * Biometric listener that passes each BiometricState to JungfrauGovernor.setCpuBoostState and then
 * calls applyPending on that governor.
 */
package governor;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import polling.Event;

class ProfilerListener extends AbstractBiometricGenerator {
    final JungfrauGovernor governor;

    ProfilerListener(JungfrauGovernor governor) {
        this.governor = governor;
    }

    public void handleProfile(BiometricState state) {
        // The state is passed on exactly as received, with no null check here.
        JungfrauGovernor.setCpuBoostState(this.governor, state);
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleProfile((BiometricState) event);
    }
}

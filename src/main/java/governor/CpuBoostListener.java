/*
 * Feeds biometric state events into a RamenGovernor. Each non-null event is stored as the cpu
 * boost state before applyPending is called, so applyGovernor's authentication check reads the
 * newest state.
 */
package governor;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import polling.Event;

class CpuBoostListener extends AbstractBiometricGenerator {
    final RamenGovernor owner;

    CpuBoostListener(RamenGovernor oh) {
        owner = oh;
    }

    public void handleEvent(BiometricState event) {
        if (event == null) return;
        RamenGovernor.setCpuBoostState(owner, event);
        owner.applyPending();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((BiometricState) event);
    }
}

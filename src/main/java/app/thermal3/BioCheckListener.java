/*
 * Reads whether biometric authentication is active from each BiometricState event and passes that
 * boolean to reportBioCheck on its BioCheckMonitor.
 */
package app.thermal3;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import polling.Event;

class BioCheckListener extends AbstractBiometricGenerator {

    final BioCheckMonitor owner;

    BioCheckListener(BioCheckMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onBioCheck((BiometricState) event);
    }

    public void onBioCheck(BiometricState bioState) {
        boolean state = bioState.getAuthActive();
        
        owner.reportBioCheck(state);
    }

}

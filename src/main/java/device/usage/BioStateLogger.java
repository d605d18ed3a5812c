/*
 * Logs whether biometric authentication is active, as ON or OFF through ThermalManager, for every
 * event received.
 */
package device.usage;

import app.biometric.AbstractBiometricGenerator;
import app.biometric.BiometricState;
import app.thermal.ThermalManager;
import polling.Event;

class BioStateLogger extends AbstractBiometricGenerator {
    public void logBioState(BiometricState bio) {
        boolean active = bio.getAuthActive();
        ThermalManager.logSetting("[BIO] " + (active ? "ON" : "OFF"));
    }

    @Override
    public void onEventOccurred(Event event) {
        // Every event is cast to BiometricState, so any other event type throws
        // ClassCastException.
        logBioState((BiometricState) event);
    }
}

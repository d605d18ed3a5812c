/*
 * Base for biometric listeners; its generator identifier is BiometricReceiver's fully qualified
 * class name.
 */
package app.biometric;

import polling.SimpleEventListener;

public abstract class AbstractBiometricGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return BiometricReceiver.class.getName();
    }
}

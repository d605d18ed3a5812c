package app.powersave;

import polling.SimpleEventListener;

/**
 * Subscribers extending this are matched to PowerModeReceiver through its class name.
 */
public abstract class PowerModeIdentifierBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return PowerModeReceiver.class.getName();
    }
}

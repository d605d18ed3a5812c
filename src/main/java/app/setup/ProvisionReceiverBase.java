package app.setup;

import polling.SimpleEventListener;

public abstract class ProvisionReceiverBase implements SimpleEventListener {

    public abstract void notifyState(ProvisionState state);

    /**
     * Must match ProvisionMonitor.resetForceLog so that this listener is paired with that
     * generator.
     */
    @Override
    public String getGeneratorIdentifier() {
        return ProvisionMonitor.class.getName();
    }
}

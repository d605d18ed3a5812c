package app.thermal3;

import app.setup.ProvisionReceiverBase;
import app.setup.ProvisionState;
import polling.Event;

/**
 * Proxy for provisioning events.
 */

class RecordingStateListener extends ProvisionReceiverBase {

    /**
     * The owning {@code HeavyUserMonitor} instance.
     */
    final HeavyUserMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code HeavyUserMonitor} instance
     */
    RecordingStateListener(HeavyUserMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void notifyState(ProvisionState event) {
        // The provisioned state is stored as recording, and GameStateListener requires it to be
        // true before any heavy state.
        owner.recording = event.isProvisioned();
    }

    @Override
    public void onEventOccurred(Event event) {
        notifyState((ProvisionState) event);
    }

}

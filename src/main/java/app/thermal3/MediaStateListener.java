package app.thermal3;

import polling.Event;
import app.probe.LowHeatModeProbeBase;
import app.probe.LowHeatModeState;

/**
 * Proxy for low heat mode events.
 */

class MediaStateListener extends LowHeatModeProbeBase {

    /**
     * The owning {@code LowHeatModeController} instance.
     */
    final LowHeatModeController owner;

    /**
     * Creates a default instance.
     * @param owner the {@code LowHeatModeController} instance
     */
    MediaStateListener(LowHeatModeController owner) {
        super();
        this.owner = owner;
    }

    public void onMediaStateChanged(LowHeatModeState event) {
        // An enabled low heat mode is stored as suspended, and updateMode runs only when that
        // value changes.
        boolean suspended = event.getEnabled();
        if (suspended != LowHeatModeController.isDefaultEnabled(owner)) {
            LowHeatModeController.setDefaultEnabled(owner, suspended);
            owner.applyState();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onMediaStateChanged((LowHeatModeState) event);
    }

}

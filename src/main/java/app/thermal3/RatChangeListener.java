package app.thermal3;

import jalredex.JalreDexState;
import jalredex.JalreDexProviderBase;
import polling.Event;
import app.thermal.ThermalManager;

/**
 * Proxy for network events.
 */

class RatChangeListener extends JalreDexProviderBase {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    RatChangeListener(VideoCallMonitor owner) {
        super();
        this.owner = owner;
    }

    public void onRatChanged(JalreDexState event) {
        int rat = event.getRat();
        int band = event.getBand();
        // Logged on every event, even when nothing changes.
        ThermalManager.logSetting("rat : " + rat + " / band : " + band);
        // Connected needs rat 7 and a band in owner.ids; camera state updates only when
        // this changes.
        boolean connected = (rat == 7) && owner.ids.contains(band);
        if (connected != owner.frontCamera) {
            owner.frontCamera = connected;
            owner.updateFrontCamera();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onRatChanged((JalreDexState) event);
    }

}

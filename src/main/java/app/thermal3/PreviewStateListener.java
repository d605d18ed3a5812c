package app.thermal3;

import polling.Event;
import app.power.ServiceHolder;
import app.evvotia.SsrmGeneratorBase;
import app.evvotia.SsrmStatus;

/**
 * Proxy for preview state events.
 */

class PreviewStateListener extends SsrmGeneratorBase {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    PreviewStateListener(VideoCallMonitor owner) {
        super();
        this.owner = owner;
    }

    public void onPreviewChanged(SsrmStatus event) {
        // Only Camera_preview updates the flag, yet PreviewAndCall is forwarded on every status
        // event.
        if (event.getName().equals("Camera_preview")) {
            owner.cameraOpen = event.getValue();
        }
        ServiceHolder.forwardStatus("PreviewAndCall", owner.cameraOpen && owner.callActive);
    }

    @Override
    public void onEventOccurred(Event event) {
        onPreviewChanged((SsrmStatus) event);
    }

}

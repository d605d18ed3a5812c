package app.thermal3;

import camera.CameraRequest;
import camera.SsrmGeneratorBase;
import polling.Event;

/**
 * Proxy for camera request events.
 */

class ChargerListener extends SsrmGeneratorBase {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    ChargerListener(VideoCallMonitor owner) {
        super();
        this.owner = owner;
    }

    public void onChargerChanged(CameraRequest event) {
        // The high-speed flag is set and updateRecordingState runs on every camera request,
        // changed or not.
        owner.cameraSlowMotionOn = event.isHighSpeed();
        owner.updateSlowMotion();
    }

    @Override
    public void onEventOccurred(Event event) {
        onChargerChanged((CameraRequest) event);
    }

}

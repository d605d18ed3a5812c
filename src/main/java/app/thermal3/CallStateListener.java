/*
 * Receives camera cluster events, casts each one to ClusterEvent, copies its values into the
 * owning VideoCallMonitor and then asks the monitor to recompute its video call state.
 */
package app.thermal3;

import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;
import polling.Event;

/**
 * Proxy for camera events.
 */

class CallStateListener extends MultiCameraGeneratorBase {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    CallStateListener(VideoCallMonitor owner) {
        super();
        this.owner = owner;
    }

    /**
     * updateFrontCamera runs only when the camera-on value changes, and always before
     * updateVideoCallState, which runs on every event after vtCallFlag and currentPackage are
     * refreshed.
     */
    public void onCallStateChanged(ClusterEvent event) {
        boolean cameraOn = event.isCameraOn();
        boolean gameRunning = event.isGameActive();
        if (cameraOn != owner.cameraPrepared) {
            owner.cameraPrepared = cameraOn;
            owner.updateFrontCamera();
        }
        String cameraName = event.getCameraName();
        owner.vtCallFlag = gameRunning;
        owner.currentPackage = cameraName;
        owner.updateVideoCallState();
    }

    @Override
    public void onEventOccurred(Event event) {
        // The cast throws ClassCastException if any other Event type is delivered.
        onCallStateChanged((ClusterEvent) event);
    }

}

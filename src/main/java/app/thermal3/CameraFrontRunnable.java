package app.thermal3;

import app.power.FeatureFlags;
import app.power.ServiceHolder;

/**
 * Clears the front camera status.
 */

class CameraFrontRunnable implements Runnable {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    CameraFrontRunnable(VideoCallMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The status is cleared first, even when the helper is null.
        ServiceHolder.forwardStatus("CameraFront", false);
        // The helper is stopped only when FeatureFlags leaves front camera support enabled.
        if (!FeatureFlags.frontCameraDisabled &&
            VideoCallMonitor.getCpLowMode(owner) != null) {
            VideoCallMonitor.getCpLowMode(owner).refresh();
        }
        owner.frontCameraOpened = false;
    }

}

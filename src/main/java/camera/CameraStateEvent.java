/*
 * Carries whether the camera was running, as decided by CameraStateReceiver.
 */
package camera;

import polling.Event;

public class CameraStateEvent implements Event {

    private boolean running;

    public CameraStateEvent(boolean running) {
        this.running = running;

    }

    public boolean isRunning() {
        return running;
    }
}

/*
 * Event carrying whether video is active, as read by VideoStatusSampler.
 */
package videostatus;

import polling.Event;

public class VideoStatusEvent implements Event {
    private boolean enabled;

    public VideoStatusEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() { return enabled; }
}

/*
 * Poller that reads a vendor system property on each poll, caches the result in videoActive and
 * reports it as a VideoStatusEvent.
 */
package videostatus;

import android.os.SystemProperties;

import polling.ThreadedPoller;

public class VideoStatusSampler extends ThreadedPoller {

    private boolean videoActive;

    private final String videoActiveProperty = "vendor.light.video.status";

    @Override
    public VideoStatusEvent createEvent() {
        // Only the exact string "1" means active; any other value gives false.
        this.videoActive = "1".equals(SystemProperties.get(videoActiveProperty));
        return new VideoStatusEvent(this.videoActive);
    }

    @Override
    public String getName() {
        return VideoStatusSampler.class.getName();
    }

}

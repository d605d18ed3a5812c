package device.usage;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class VideoListener extends MediaProviderBase {

    final AudioMonitor monitor;

    VideoListener(AudioMonitor am) {
        monitor = am;
    }

    /**
     * Every event with pids restarts videoStart, and an event without pids that follows one with
     * pids adds the time since videoStart to videoMs.
     */
    public void handleVideo(MediaResourceState ms) {
        boolean wasActive = monitor.videoActive;
        monitor.videoActive = ms.hasPids();
        if (monitor.videoActive) {
            monitor.videoStart = System.currentTimeMillis();
        } else if (wasActive) {
            monitor.videoMs += System.currentTimeMillis() - monitor.videoStart;
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleVideo((MediaResourceState) event);
    }
}

package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

/**
 * Proxy for foreground app events.
 */

class ThermalStateListener extends AppResumeProviderBase {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    ThermalStateListener(VideoCallMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        // The package is stored before the callback, so onForegroundChanged and later readers of
        // foregroundPackage see the same value.
        owner.defaultPackage = event.getPackageName();
        owner.onForegroundChanged(owner.defaultPackage);
    }
}

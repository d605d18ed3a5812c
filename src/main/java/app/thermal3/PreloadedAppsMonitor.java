/*
 * Registers one AppStateListener for this monitor with MonitorManager and forwards the
 * PreloadedApps status through reportPreloadedApps.
 */
package app.thermal3;

import android.content.Context;
import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class PreloadedAppsMonitor {
    AppStateListener listener;

    public PreloadedAppsMonitor(Context context) {
        this.listener = null;
        AppStateListener appStateListener = new AppStateListener(this);
        this.listener = appStateListener;
        MonitorManager.getInstance(context).processEvent(appStateListener);
    }

    /**
     * Forwards the value exactly as given, with no check for a change.
     */
    void reportPreloadedApps(boolean preloaded) {
        ServiceHolder.forwardStatus("PreloadedApps", preloaded);
    }
}

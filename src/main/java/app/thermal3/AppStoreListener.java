/*
 * Passes the package name of each foreground-app event to AppStoreMonitor.handlePackage, which
 * recomputes the AppStore status.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class AppStoreListener extends AppResumeProviderBase {
    final AppStoreMonitor owner;

    AppStoreListener(AppStoreMonitor appStoreMonitor) {
        owner = appStoreMonitor;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent evt) {
        owner.handlePackage(evt.getPackageName());
    }
}

/*
 * On each foreground-app event, asks AppPolicyManager whether the package is a system app and
 * passes that boolean to reportPreloadedApps on its PreloadedAppsMonitor.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class AppStateListener extends AppResumeProviderBase {

    final PreloadedAppsMonitor owner;

    AppStateListener(PreloadedAppsMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent appState) {
        owner.reportPreloadedApps(
                AppPolicyManager.isSystemApp(appState.getPackageName())
                );
    }

}

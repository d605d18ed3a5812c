/*
 * Stores the package name of each non-null foreground-app event in AppModeMonitor.foregroundApp,
 * then triggers updateAppState so the flags reflect the new package.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class ForegroundAppListener extends AppResumeProviderBase {

    final AppModeMonitor owner;

    ForegroundAppListener(AppModeMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        // Null events are dropped and leave the previous package in place.
        if (event != null) {
            owner.foregroundApp = event.getPackageName();
            owner.updateAppState();
        }
    }

}

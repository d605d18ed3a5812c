/*
 * Forwards each foreground-app event, cast from the generic Event, to onInstallEvent on its
 * AppInstallMonitor.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class AppInstallListener extends AppResumeProviderBase {

    final AppInstallMonitor owner;

    AppInstallListener(AppInstallMonitor owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
    
    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        owner.onInstallEvent(event);
    }

}

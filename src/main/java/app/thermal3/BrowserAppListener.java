/*
 * On each foreground-app change, sets browserApp on its BrowserScenarioMonitor to whether the new
 * package is a browser. It then has the monitor recompute and forward the combined scenario.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class BrowserAppListener extends AppResumeProviderBase {

    final BrowserScenarioMonitor owner;

    BrowserAppListener(BrowserScenarioMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        owner.browserApp = AppPolicyManager.isBrowser(event.getPackageName());

        owner.reportBrowserScenario();
    }

}

/*
 * Foreground app listener for GovernorS5e9935. The package name is stored in foregroundApp, which
 * S5e9935TaskListener later resolves to a pid, and setForegroundApp refreshes the profile flags
 * and reapplies.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class S5e9935StateListener extends AppResumeProviderBase {

    final GovernorS5e9935 owner;

    S5e9935StateListener(GovernorS5e9935 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent modeEvent) {
        if(modeEvent == null) {
            return;
        }
        owner.foregroundApp = modeEvent.getPackageName();
        // Check policy and update sysfs
        owner.setForegroundApp(owner.foregroundApp);
    }
}

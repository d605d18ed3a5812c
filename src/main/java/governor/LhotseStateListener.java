/*
 * Foreground app listener for GovernorLhotse. A non-null event is stored and its package name
 * copied into foregroundApp, then setForeground decides whether it is a profiled game and
 * reapplies.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class LhotseStateListener extends AppResumeProviderBase {

    final GovernorLhotse owner;

    LhotseStateListener(GovernorLhotse owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent modeEvent) {
        if(modeEvent == null) {
            return;
        }
        GovernorLhotse.setLastEvent(owner, modeEvent);
        owner.foregroundApp = GovernorLhotse.getLastEvent(owner).getPackageName();
        owner.setForeground(owner.foregroundApp);
    }
}

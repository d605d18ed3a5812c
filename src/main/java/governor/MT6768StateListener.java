/*
 * Foreground app listener for GovernorMt6768. Each non-null event is stored and its package copied
 * into foregroundApp, then boostPinned starts a 300 ms pinned boost, restarting the delay if one
 * is pending.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class MT6768StateListener extends AppResumeProviderBase {

    final GovernorMt6768 owner;

    MT6768StateListener(GovernorMt6768 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent modeEvent) {
        if(modeEvent == null) {
            return;
        }
        GovernorMt6768.setForegroundEvent(owner, modeEvent);
        owner.foregroundApp = GovernorMt6768.getForegroundEvent(owner).getPackageName();
        owner.boostPinned(owner.foregroundApp);
    }
}

/*
 * On each foreground app event, stores its package name in DvfsBooster, marks DvfsBooster
 * suspended when AppPolicyManager profiles that package as a game, and recomputes the base boost.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class InputStateListener extends AppResumeProviderBase {

    final DvfsBooster owner;

    InputStateListener(DvfsBooster dvfsBooster) {
        this.owner = dvfsBooster;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        if (event == null) {
            return;
        }
        DvfsBooster.setLastEvent(this.owner, event.getPackageName());
        // Reads the name back through getLastEvent, so it depends on setLastEvent having stored it
        // first.
        DvfsBooster.setSuspended(this.owner,AppPolicyManager.isGameProfiled(DvfsBooster.getLastEvent(this.owner)));
        DvfsBooster.refreshBaseBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

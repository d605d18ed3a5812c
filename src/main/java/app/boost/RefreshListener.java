/*
 * For PowerBoostController2, stores each foreground package, asks AppPolicyManager whether it is
 * game-profiled, and re-evaluates the DVFS hold, so a game-profiled package releases it.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class RefreshListener extends AppResumeProviderBase {

    final PowerBoostController2 owner;

    RefreshListener(PowerBoostController2 powerBoostController) {
        this.owner = powerBoostController;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent appEvent) {
        // A null event leaves the previous package and game flag in place, with no re-evaluation.
        if (appEvent == null) {
            return;
        }
        PowerBoostController2.setCurrentPackage(owner, appEvent.getPackageName());
        PowerBoostController2.setGameProfiled(owner, AppPolicyManager.isGameProfiled(PowerBoostController2.getCurrentPackage(owner)));
        PowerBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }
}

/*
 * For DisplayBoostController2, stores each foreground package, marks it when AppPolicyManager
 * reports it game-profiled, and recomputes DVFS state.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class SettingsEventListener extends AppResumeProviderBase {

    final DisplayBoostController2 owner;

    SettingsEventListener(DisplayBoostController2 boostController) {
        this.owner = boostController;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent appEvent) {
        // A null event changes neither the package nor the game flag.
        if (appEvent == null) {
            return;
        }
        DisplayBoostController2.setCurrentPackage(owner, appEvent.getPackageName());
        // A game-profiled package releases the base hold but still lets the boost manager take
        // maxLevel, since gameProfiled appears only in updateDvfsState's first test.
        DisplayBoostController2.setGameProfiled(owner, AppPolicyManager.isGameProfiled(DisplayBoostController2.getCurrentPackage(owner)));
        DisplayBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }
}

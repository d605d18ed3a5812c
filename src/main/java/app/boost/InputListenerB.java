/*
 * Tracks the foreground app for a CpuBoostManager. Each resume event updates the package and
 * game-mode flag, then triggers a refresh.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class InputListenerB extends AppResumeProviderBase {

    final CpuBoostManager owner;

    InputListenerB(CpuBoostManager boostManager) {
        this.owner = boostManager;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent appEvent) {
        // A null event leaves the package and game flag as they were.
        if (appEvent == null) {
            return;
        }
        CpuBoostManager.setCurrentPackage(owner, appEvent.getPackageName());
        // The package is read back from the owner, so the game check uses exactly the value just
        // stored.
        CpuBoostManager.setGameMode(owner, AppPolicyManager.isGameProfiled(CpuBoostManager.getCurrentPackage(owner)));
        CpuBoostManager.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }
}

/*
 * Tracks the foreground app for a CpuBoostController2. Each resume event updates the package and
 * game-mode flag, then triggers a refresh.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class InputListenerC extends AppResumeProviderBase {

    final CpuBoostController2 owner;

    InputListenerC(CpuBoostController2 boostController) {
        this.owner = boostController;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent appEvent) {
        // A null event leaves the package and game flag as they were, with no refresh.
        if (appEvent == null) {
            return;
        }
        CpuBoostController2.setCurrentPackage(owner, appEvent.getPackageName());
        // The package is read back from the owner, so the game check uses exactly the value just
        // stored.
        CpuBoostController2.setGameMode(owner, AppPolicyManager.isGameProfiled(CpuBoostController2.getCurrentPackage(owner)));
        CpuBoostController2.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }
}

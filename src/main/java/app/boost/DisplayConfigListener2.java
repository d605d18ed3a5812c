/*
 * On each foreground-app event, stores the package in PowerBoostController, asks AppPolicyManager
 * whether that package is game-profiled, and re-evaluates the controller's DVFS hold.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class DisplayConfigListener2 extends AppResumeProviderBase {

    final PowerBoostController owner;

    DisplayConfigListener2(PowerBoostController powerBoostController) {
        this.owner = powerBoostController;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent appEvent) {
        // A null event is dropped before any state changes, so the previous package and game flag
        // stay in effect.
        if (appEvent == null) {
            return;
        }
        PowerBoostController.setCurrentPackage(owner, appEvent.getPackageName());
        // The package is read back from the controller, so the lookup sees the value stored on the
        // line above.
        PowerBoostController.setGameProfiled(owner, AppPolicyManager.isGameProfiled(PowerBoostController.getCurrentPackage(owner)));
        PowerBoostController.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }
}

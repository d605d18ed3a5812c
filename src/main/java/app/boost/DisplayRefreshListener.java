/*
 * On each non-null foreground-app event, records the package in DisplayBoostController and sets
 * displayOn when AppPolicyManager profiles it as a game, then recomputes the boost.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class DisplayRefreshListener extends AppResumeProviderBase {
    final DisplayBoostController owner;

    DisplayRefreshListener(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent foregroundAppEvent) {
        if (foregroundAppEvent != null) {
            DisplayBoostController.setPackageName(this.owner, foregroundAppEvent.getPackageName());
            DisplayBoostController displayBoostController = this.owner;
            // The package is read back from the owner after being stored, so the game check uses
            // the stored value. A profiled game releases the base handle but leaves boostManager
            // at its current setting.
            DisplayBoostController.setDisplayOn(displayBoostController, AppPolicyManager.isGameProfiled(DisplayBoostController.getPackageName(displayBoostController)));
            DisplayBoostController.applyBoostFor(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

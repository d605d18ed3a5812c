/*
 * On each non-null foreground-app event, stores the package in DvfsBoostController, marks it
 * active when AppPolicyManager profiles the package as a game, and updates the boost.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class DvfsRefreshListener extends AppResumeProviderBase {
    final DvfsBoostController owner;

    DvfsRefreshListener(DvfsBoostController dvfsBoostController) {
        this.owner = dvfsBoostController;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent foregroundAppEvent) {
        if (foregroundAppEvent != null) {
            DvfsBoostController.setPackageName(this.owner, foregroundAppEvent.getPackageName());
            DvfsBoostController dvfsBoostController = this.owner;
            // The game check reads the package back from the owner after storing it, and switching
            // to a non-game app clears active again.
            DvfsBoostController.setActive(dvfsBoostController, AppPolicyManager.isGameProfiled(DvfsBoostController.getPackageName(dvfsBoostController)));
            DvfsBoostController.update(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

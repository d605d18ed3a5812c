/*
 * Sets the controller's badgeEnabled flag to whether the newly resumed foreground app is
 * game-profiled, which gates whether a badge event is acted on.
 */
package perf.policy;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class BadgeStateListener extends AppResumeProviderBase {
    final BadgeController owner;

    BadgeStateListener(BadgeController controller) {
        this.owner = controller;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        this.owner.badgeEnabled = AppPolicyManager.isGameProfiled(event.getPackageName());
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent)event);
    }
}

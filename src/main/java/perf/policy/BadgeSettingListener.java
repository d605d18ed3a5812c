/*
 * Sets the indicator's visible flag to whether the newly resumed foreground app is game-profiled;
 * that flag gates whether a pending trigger is served.
 */
package perf.policy;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class BadgeSettingListener extends AppResumeProviderBase {
    final BadgeIndicator owner;

    BadgeSettingListener(BadgeIndicator indicator) {
        this.owner = indicator;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        this.owner.visible = AppPolicyManager.isGameProfiled(event.getPackageName());
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent)event);
    }
}

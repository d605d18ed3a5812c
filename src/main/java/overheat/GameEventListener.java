/*
 * On each foreground app change, records whether the new package is a profiled game. If either
 * game restriction component is active, it also resets the manager's lock state.
 */
package overheat;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import app.thermal2.SsrmSettingsEngine;
import polling.Event;

class GameEventListener extends AppResumeProviderBase {
    final GameLockManager manager;

    GameEventListener(GameLockManager gameLockManager) {
        this.manager = gameLockManager;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent foregroundAppEvent) {
        String packageName = foregroundAppEvent.getPackageName();
        GameLockManager.setSensorDetected(this.manager, AppPolicyManager.isGameProfiled(packageName));
        if (SsrmSettingsEngine.getInstance().isComponentActive("DimmingGameRestriction") || SsrmSettingsEngine.getInstance().isComponentActive("MaxDimmingGameRestriction")) {
            GameLockManager.resetLockFor(this.manager);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // Generic events are cast, so anything other than a ForegroundAppEvent throws
        // ClassCastException here.
        onEventOccurred((ForegroundAppEvent) event);
    }
}

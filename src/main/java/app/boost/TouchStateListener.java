/*
 * On each foreground app event, stores the event and its package name in TouchBooster, sets the
 * static game flag from AppPolicyManager.isGameProfiled, and on the two listed Exynos profiles
 * sets the static folded flag from CarrierFeatures.is64BitApp for that package. It then reapplies
 * touch parameters, where folded and gameMode pick the profile.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.performance.DeviceProfile;
import app.power.AppPolicyManager;
import app.power.CarrierFeatures;
import polling.Event;

class TouchStateListener extends AppResumeProviderBase {

    final TouchBooster owner;

    TouchStateListener(TouchBooster touchBooster) {
        this.owner = touchBooster;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        // Null events are ignored, leaving the previous package and flags.
        if (event == null) {
            return;
        }
        TouchBooster.setLastEvent(this.owner, event);
        TouchBooster.setCurrentMode(this.owner, event.getPackageName());
        TouchBooster.setGameModeFlag(AppPolicyManager.isGameProfiled(TouchBooster.getCurrentMode(this.owner)));
        if (DeviceProfile.isExynos990 || DeviceProfile.isExynos9820) {
            TouchBooster.setFolded(CarrierFeatures.is64BitApp(TouchBooster.getContext(), TouchBooster.getCurrentMode(this.owner)));
        }
        TouchBooster.refreshTouchParams(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

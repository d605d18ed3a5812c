/*
 * Foreground-app listener that records the event and package name on GovernorExynos990. It writes
 * "0" through the DVFS manager for a 64-bit app and "1" otherwise, then passes the package to
 * onProfileChanged, which refreshes the app-class flags.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.CarrierFeatures;
import polling.Event;

class Exynos990SysfsListener extends AppResumeProviderBase {
    final GovernorExynos990 governor;

    Exynos990SysfsListener(GovernorExynos990 governor) {
        this.governor = governor;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        // A null event returns early, so profile keeps the previous package.
        if (event == null) {
            return;
        }
        GovernorExynos990.setLastEvent(this.governor, event);
        this.governor.profile = GovernorExynos990.getLastEvent(this.governor).getPackageName();
        GovernorExynos990.getDvfsManager(this.governor).sysfsWrite(6293760, CarrierFeatures.is64BitApp(this.governor.context, this.governor.profile) ? "0" : "1");
        this.governor.onProfileChanged(this.governor.profile);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

/*
 * On each non-null foreground-app event, records the event and its package in CpuBoostController
 * and derives game and browser flags from AppPolicyManager. It then logs a debug line and
 * reapplies the boost.
 */
package app.boost;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import app.power.RensarixLog;
import polling.Event;

class PackageChangeListener extends AppResumeProviderBase {
    final CpuBoostController owner;

    PackageChangeListener(CpuBoostController cpuBoostController) {
        this.owner = cpuBoostController;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent foregroundAppEvent) {
        if (foregroundAppEvent != null) {
            // The event is stored first because the package name is then read back through
            // getDvfsCallback rather than taken from the event directly.
            CpuBoostController.setDvfsCallback(this.owner, foregroundAppEvent);
            CpuBoostController cpuBoostController = this.owner;
            cpuBoostController.packageName = CpuBoostController.getDvfsCallback(cpuBoostController).getPackageName();
            cpuBoostController = this.owner;
            // Both checks run on every event, so switching apps can clear either flag; applyBoost
            // comes last so that it sees both updated flags.
            CpuBoostController.setGameActive(cpuBoostController, AppPolicyManager.isGameProfiled(cpuBoostController.packageName));
            cpuBoostController = this.owner;
            CpuBoostController.setBrowserActive(cpuBoostController, AppPolicyManager.isBrowser(cpuBoostController.packageName));
            RensarixLog.logDebugTagged(CpuBoostController.getTag(), "ResumePackageChangedReceiver");
            CpuBoostController.applyBoost(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

/*
 * On each foreground-app event, copies the app's package name and mode into the owner
 * CpuPidPolicy, where BoostStateListener reads them.
 */
package app.thermal2;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class EventFrameListener extends AppResumeProviderBase {
    final CpuPidPolicy owner;

    EventFrameListener(CpuPidPolicy owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        if (event == null) {
            return;
        }
        this.owner.label = event.getPackageName();
        // Any nonzero mode sets tempReached, which keeps BoostStateListener from granting
        // gpuPriority.
        this.owner.tempReached = event.getMode() == 0 ? false : true;
        // A system app coming to the foreground clears gpuPriority at once, without waiting for
        // the next heavy-user event.
        if (this.owner.gpuPriority && AppPolicyManager.isSystemApp(this.owner.label)) {
            this.owner.gpuPriority = false;
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }
}

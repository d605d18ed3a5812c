/*
 * Tracks the screen state for CpusetController: screen off schedules the restricted cpuset to
 * narrow after 10 s, and screen on cancels that and restores the range read at startup.
 */
package perf.policy;

import app.power.SysfsUtil;
import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class RestrictedCpusetListener extends ScreenStateProviderBase {
    final CpusetController owner;

    RestrictedCpusetListener(CpusetController controller) {
        this.owner = controller;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        if (event == null) {
            return;
        }
        this.owner.restrictActive = !event.isScreenOn();
        // Removing the pending Runnable first means only the latest change counts; if the screen
        // goes off then on within 10 s, the narrowing never runs.
        this.owner.mainHandler.removeCallbacks(this.owner.restrictRunnable);
        if (this.owner.restrictActive) {
            this.owner.mainHandler.postDelayed(this.owner.restrictRunnable, 10000L);
        } else if (this.owner.restrictedCpus != null) {
            SysfsUtil.writeSysfsWithPolicy(CpusetController.getTag(), "/dev/cpuset/restricted/cpus", this.owner.restrictedCpus, false);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent)event);
    }
}

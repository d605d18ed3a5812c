/*
 * On each change event, writes the controller's bigCoresRange, "0-6", to the foreground cpuset,
 * but only when the override flag is set; otherwise events are ignored.
 */
package perf.policy;

import app.events.ChangeEvent;
import app.events.TypedEventListener;
import app.power.FeatureFlags;
import app.power.SysfsUtil;
import polling.Event;

class ForegroundCpusetListener extends TypedEventListener {
    final CpusetController owner;

    ForegroundCpusetListener(CpusetController controller) {
        this.owner = controller;
    }

    public void onForegroundEvent(ChangeEvent event) {
        if (event == null) {
            return;
        }
        // The flag is read on every event, so the write follows its current value at the time of
        // the event.
        if (FeatureFlags.overrideForegroundCpuset) {
            SysfsUtil.writeSysfsWithPolicy(CpusetController.getTag(), "/dev/cpuset/foreground/cpus", this.owner.bigCoresRange, false);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onForegroundEvent((ChangeEvent)event);
    }
}

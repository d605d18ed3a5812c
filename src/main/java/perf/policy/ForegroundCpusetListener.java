package perf.policy;

import app.foreground.ForegroundStateEvent;
import app.foreground.ForegroundStateGeneratorBase;
import app.power.FeatureFlags;
import app.power.SysfsUtil;
import polling.Event;

class ForegroundCpusetListener extends ForegroundStateGeneratorBase {
    final CpusetController owner;

    ForegroundCpusetListener(CpusetController controller) {
        this.owner = controller;
    }

    public void onForegroundEvent(ForegroundStateEvent event) {
        if (event == null) {
            return;
        }
        // With the override flag, every foreground event rewrites foreground to bigCoresRange,
        // which CpusetController sets to "0-6".
        if (FeatureFlags.overrideForegroundCpuset) {
            SysfsUtil.writeSysfsWithPolicy(CpusetController.getTag(), "/dev/cpuset/foreground/cpus", this.owner.bigCoresRange, false);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onForegroundEvent((ForegroundStateEvent)event);
    }
}

/*
 * Widens the foreground cpuset for three seconds when an app start event arrives, then leaves
 * restoring it to the controller's restoreRunnable. The boost runs only when foregroundCpus was
 * read at startup, which needs the foreground-boost cpuset to exist.
 */
package perf.policy;

import app.power.FeatureFlags;
import app.power.SysfsUtil;
import appstart.AppStartEvent;
import appstart.AppStartGeneratorBase;
import polling.Event;

class CpusetBoostListener extends AppStartGeneratorBase {
    final CpusetController owner;

    CpusetBoostListener(CpusetController controller) {
        this.owner = controller;
    }

    public void onCpusetEvent(AppStartEvent event) {
        if (event == null) {
            return;
        }
        // Removing any pending restore first means a start event inside the window pushes the
        // three-second restore past it instead of ending the boost early.
        this.owner.delayHandler.removeCallbacks(this.owner.restoreRunnable);
        try {
            if (this.owner.foregroundCpus != null) {
                // Any of the three flags limits the foreground set to "0-4"; otherwise it gets
                // "0-5".
                if (FeatureFlags.reducedForegroundCpus || FeatureFlags.limitedForegroundCpus || FeatureFlags.narrowForegroundCpus) {
                    SysfsUtil.writeSysfsWithPolicy(CpusetController.getTag(), "/dev/cpuset/foreground/cpus", "0-4", false);
                } else {
                    SysfsUtil.writeSysfsWithPolicy(CpusetController.getTag(), "/dev/cpuset/foreground/cpus", "0-5", false);
                }
                this.owner.delayHandler.postDelayed(this.owner.restoreRunnable, 3000L);
                if (FeatureFlags.hasForegroundBoostCpuset) {
                    // The boost set is narrowed to "4-7" here and put back to "0-7" by the
                    // restore.
                    SysfsUtil.writeSysfsWithPolicy(CpusetController.getTag(), "/dev/cpuset/foreground-boost/cpus", "4-7", false);
                    this.owner.delayHandler.postDelayed(this.owner.restoreRunnable, 3000L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onCpusetEvent((AppStartEvent)event);
    }
}

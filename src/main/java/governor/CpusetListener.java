/*
 * Narrows the foreground cpuset to CPUs 0-6 for an Sm8475Governor on each EldaLix event, but only
 * while the owner's boost flag is set.
 */
package governor;

import app.power.SysfsUtil;
import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class CpusetListener extends EldaLixSourceBase {
    final Sm8475Governor owner;
    CpusetListener(Sm8475Governor oh) {
        owner = oh;
    }
    public void handleEvent(EldaLixEvent event) {
        if (event == null) return;
        // The flag comes from sys.perf.boostopt when the governor is built and is never
        // reassigned, so with the property off every event is ignored.
        if (Sm8475Governor.isBoostActive(owner)) {
            SysfsUtil.writeSysfs(owner.tag, "/dev/cpuset/foreground/cpus", "0-6");
        }
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((EldaLixEvent) event);
    }
}

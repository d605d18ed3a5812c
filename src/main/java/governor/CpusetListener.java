package governor;

import app.power.SysfsUtil;
import app.events.ChangeEvent;
import app.events.TypedEventListener;
import polling.Event;

class CpusetListener extends TypedEventListener {
    final Sm8475Governor owner;
    CpusetListener(Sm8475Governor oh) {
        owner = oh;
    }
    /**
     * Touches write "0-6" only when the boost property was set when the owner was constructed;
     * otherwise they do nothing.
     */
    public void handleEvent(ChangeEvent event) {
        if (event == null) return;
        if (Sm8475Governor.isBoostActive(owner)) {
            SysfsUtil.writeSysfs(owner.tag, "/dev/cpuset/foreground/cpus", "0-6");
        }
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ChangeEvent) event);
    }
}

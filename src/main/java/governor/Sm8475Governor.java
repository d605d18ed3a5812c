/*
 * Sets up a governor that acts through two listeners, CpusetListener and ThermalZoneListener, both
 * registered with MonitorManager in the constructor; applyGovernor writes nothing. boostActive is
 * read once from sys.perf.boostopt at construction and is afterwards only read by CpusetListener
 * through isBoostActive.
 */
package governor;

import android.content.Context;
import android.os.SystemProperties;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.RensarixLog;

public class Sm8475Governor extends GovernorBase {
    Context context;
    private AppPolicyManager settings = null;
    private CpusetListener cpusetListener = null;
    private boolean boostActive = SystemProperties.getBoolean("sys.perf.boostopt", false);

    public Sm8475Governor(Context context) {
        this.context = context;
        settings = AppPolicyManager.getInstance(context);
        cpusetListener = new CpusetListener(this);
        MonitorManager.getInstance(context).processEvent(cpusetListener);
        MonitorManager.getInstance(context).processEvent(new ThermalZoneListener(this));
        RensarixLog.logInfoTagged(tag, "sm8475 governor initialized");
    }

    static boolean isBoostActive(Sm8475Governor x) { return x.boostActive; }

    @Override
    void applyGovernor() {
    }
}

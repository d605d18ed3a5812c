/*
 * Sets up a governor that acts only through its ThermalTripListener. The constructor fetches the
 * AppPolicyManager instance, registers the listener with MonitorManager and logs initialization,
 * while applyGovernor writes nothing.
 */
package governor;

import android.content.Context;
import android.os.SystemProperties;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.RensarixLog;

public class Sm8450Governor extends GovernorBase {
    Context context;
    private AppPolicyManager settings = null;

    /**
     * getBoolean falls back to false when the property is unset.
     */
    private boolean boostOptEnabled = SystemProperties.getBoolean("sys.perf.boostopt", false);

    public Sm8450Governor(Context context) {
        this.context = context;
        settings = AppPolicyManager.getInstance(context);
        MonitorManager.getInstance(context).processEvent(new ThermalTripListener(this));
        RensarixLog.logInfoTagged(tag, "sm8450 governor initialized");
    }

    @Override
    void applyGovernor() {
    }
}

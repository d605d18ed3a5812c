/*
 * Governor that records whether the sys.perf.boostopt property equals "1", gets the
 * AppPolicyManager singleton, and passes a CpuLoadListener bound to itself to
 * MonitorManager.processEvent.
 */
package governor;

import android.content.Context;
import android.os.SystemProperties;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;

public class BoostGovernorA extends GovernorBase {
    private boolean boostOpt;
    private boolean boosting;
    Context context;
    private AppPolicyManager config;

    public BoostGovernorA(Context context) {
	this.config = null;
	// Any property value other than exactly "1" leaves boostOpt false.
	this.boostOpt = "1".equals(SystemProperties.get("sys.perf.boostopt"));
	this.boosting = false;
	this.context = context;
	this.config = AppPolicyManager.getInstance(context);
	MonitorManager.getInstance(context).processEvent(new CpuLoadListener(this));
    }

    static void setBoosting(BoostGovernorA governor, boolean z) {
	governor.boosting = z;
    }

    @Override
    void applyGovernor() {
    }
}

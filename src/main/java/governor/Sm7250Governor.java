/*
 * Governor that records whether sys.perf.boostopt equals "1", gets the AppPolicyManager singleton,
 * and passes an Sm7250Listener to MonitorManager so camera activity sets boosting. It then logs
 * one info line under the base class tag.
 */
package governor;

import android.content.Context;
import android.os.SystemProperties;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.RensarixLog;

public class Sm7250Governor extends GovernorBase {
    private boolean boostOpt;
    private boolean boosting;
    Context context;
    private AppPolicyManager config;

    public Sm7250Governor(Context context) {
	this.config = null;
	this.boostOpt = "1".equals(SystemProperties.get("sys.perf.boostopt"));
	this.boosting = false;
	this.context = context;
	this.config = AppPolicyManager.getInstance(context);
	MonitorManager.getInstance(context).processEvent(new Sm7250Listener(this));
	RensarixLog.logInfoTagged(this.tag, "sm7250 governor initialized");
    }

    /**
     * Static hook through which Sm7250Listener writes the private boosting flag.
     */
    static void setBoosting(Sm7250Governor governor, boolean z) {
	governor.boosting = z;
    }

    @Override
    void applyGovernor() {
    }
}

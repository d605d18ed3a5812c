/*
 * Keeps a boost flag for a governor whose applyGovernor writes nothing. The constructor looks up
 * the AppPolicyManager instance and registers a BoostGovernorIListener that holds this object, and
 * that listener can set the flag through setBoostActive.
 */
package governor;

import android.content.Context;
import android.os.SystemProperties;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;

public class BoostGovernor extends GovernorBase {
    Context context;
    private AppPolicyManager settings = null;
    /**
     * Read once when the object is built; only the exact string "1" enables it.
     */
    private boolean boostOptEnabled = SystemProperties.get("sys.perf.boostopt").equals("1");
    private boolean boostActive = false;

    public BoostGovernor(Context context) {
        this.context = context;
        settings = AppPolicyManager.getInstance(context);
        MonitorManager.getInstance(context).processEvent(new BoostGovernorIListener(this));
    }

    static void setBoostActive(BoostGovernor x, boolean y) { x.boostActive = y; }

    @Override
    void applyGovernor() {
    }
}

/*
 * Sets up a governor whose work happens in PerfLockListener. The constructor registers that
 * listener, creates the SemDvfsManager and the BoostFramework that the listener reaches through
 * the static getters, and logs initialization; applyGovernor writes nothing.
 */
package governor;

import android.content.Context;
import android.util.BoostFramework;

import com.samsung.android.os.SemDvfsManager;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.RensarixLog;

public class Sm8550Governor extends GovernorBase {
    Context context;
    private AppPolicyManager settings = null;
    private BoostFramework boostFramework = new BoostFramework();
    private SemDvfsManager dvfsManager;

    public Sm8550Governor(Context context) {
        this.context = context;
        settings = AppPolicyManager.getInstance(context);
        MonitorManager.getInstance(context).processEvent(new PerfLockListener(this));
        dvfsManager = SemDvfsManager.createInstance(this.context, "HINT_HEAVYUESR_SCENE");
        // The hint is set only when createInstance returned a manager. The listener's acquire and
        // release calls use this same field.
        if (dvfsManager != null) dvfsManager.setHint(119);
        RensarixLog.logInfoTagged(tag, "sm8550 governor initialized");
    }

    @Override
    void applyGovernor() {
    }

    static BoostFramework getBoostFramework(Sm8550Governor x) { return x.boostFramework; }
    static SemDvfsManager getDvfsManager(Sm8550Governor x) { return x.dvfsManager; }
}

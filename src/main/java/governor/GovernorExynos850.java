/*
 * Chooses one of three modes from two flags its listeners set, screen off (powerMode) and camera
 * active (cameraMode), and writes the matching value 1, 5 or 0 to id 0x402600 through one
 * SemDvfsManager. The constructor registers three listeners. The screen and camera listeners store
 * a flag and call applyPending, while the EldaLix listener calls boostCstate for a C-state level
 * boost through a second manager.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.performance.governor.GovernorExynos850$mType;

public class GovernorExynos850 extends GovernorBase {

    // Context & SemDvfs
    private SemDvfsManager sysfsManager = null;
    private SemDvfsManager cstateManager = null;
    Context context;

    // Constants
    private final int boostTimeout = 700;
    private final int cstateResource = 0x10003001;
    /**
     * Read once at construction; if the node is absent, Exynos850ScreenListener never calls
     * boostCstate.
     */
    private final boolean cstateControlAvailable = SysfsUtil.fileExists("/sys/devices/platform/exynos-ufcc/ucc/cstate_control_level");

    private boolean powerMode = false;
    private boolean cameraMode = false;
    private GovernorExynos850$mType mode = GovernorExynos850$mType.NORMAL;

    public GovernorExynos850(Context context) {
        this.context = context;
        // Now, create manager
        sysfsManager = SemDvfsManager.createInstance(context, "GovernorExynos850_SYSFS", -999);
        cstateManager = SemDvfsManager.createInstance(this.context, "GovernorExynos850_CstateLevel");
        // Register monitors
        MonitorManager.getInstance(context).processEvent(new Exynos850StateListener(this));
        MonitorManager.getInstance(context).processEvent(new Exynos850ScreenListener(this));
        MonitorManager.getInstance(context).processEvent(new Exynos850PolicyListener(this));
    }

    static boolean isCstateLocked(GovernorExynos850 owner) {
        return owner.cstateControlAvailable;
    }

    static boolean isPowerMode(GovernorExynos850 owner) {
        return owner.powerMode;
    }

    static void setCameraMode(GovernorExynos850 owner, boolean cameraMode) {
        owner.cameraMode = cameraMode;
    }

    static void setPowerMode(GovernorExynos850 owner, boolean powerMode) {
        owner.powerMode = powerMode;
    }

    /**
     * Update governor parameters by applying system state.
     */
    @Override
    void applyGovernor() {

        // Remembers the previous mode so a log line appears only on a change, such as NORMAL to
        // POWER at screen off, and not on every reapply.
        GovernorExynos850$mType lastMode = mode;

        // Screen off takes priority: with both flags set, 1 is written and mode becomes POWER.
        if(powerMode) {
            sysfsManager.sysfsWrite(0x402600, "1");
            mode = GovernorExynos850$mType.POWER;
        } else if(cameraMode) {
            sysfsManager.sysfsWrite(0x402600, "5");
            mode = GovernorExynos850$mType.CAMERA;
        } else {
            sysfsManager.sysfsWrite(0x402600, "0");
            mode = GovernorExynos850$mType.NORMAL;
        }

        if(lastMode != mode) {
            RensarixLog.logInfoTagged(tag, "Mode : " + mode);
        }
    }

    /**
     * Adds value 1 for resource 0x10003001 and acquires with boostTimeout of 700; nothing happens
     * if createInstance returned null.
     */
    void boostCstate() {
        if(cstateManager != null) {
            cstateManager.addResourceValue(cstateResource, 1);
            cstateManager.acquire(boostTimeout);
        }
    }
}

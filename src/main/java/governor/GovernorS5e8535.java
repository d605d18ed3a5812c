/*
 * Chooses a mode from two flags set by its listeners and applies it through a SemDvfsManager:
 * power mode wins over camera mode, and if neither is set the mode is NORMAL. Foreground app
 * changes arrive through applySysfsValue, which refreshes the app flags and runs applyPending,
 * which calls applyGovernor.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;

import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.performance.governor.GovernorS5e8535$mType;

public class GovernorS5e8535 extends GovernorBase {
    Context context = null;
    String sysfsValue = "";
    private boolean lowPower = false;
    private boolean gameMode = false;
    private boolean powerMode = false;
    private boolean cameraMode = false;
    private SemDvfsManager dvfsManager = null;
    private GovernorS5e8535$mType mode = GovernorS5e8535$mType.NORMAL;

    public GovernorS5e8535(Context context) {
        this.context = context;
        this.dvfsManager = SemDvfsManager.createInstance(context, "GovernorS5e8535_SYSFS");
        MonitorManager.getInstance(context).processEvent(new S5e8535ValueListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e8535ActionListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e8535FlagListener(this));
        MonitorManager.getInstance(context).processEvent(new ZoneListener(this));
    }

    static void setCameraMode(GovernorS5e8535 governor, boolean cameraMode) {
        governor.cameraMode = cameraMode;
    }
    static void setPowerMode(GovernorS5e8535 governor, boolean powerMode) {
        governor.powerMode = powerMode;
    }

    /**
     * With powerMode true, resource value 1 is added and the manager acquires even if cameraMode
     * is also true. With both flags false, the manager releases and no value is added.
     */
    @Override
    void applyGovernor() {
        if (this.powerMode) {
            this.dvfsManager.addResourceValue(1610625024, 1);
            this.mode = GovernorS5e8535$mType.POWER;
        } else if (this.cameraMode) {
            this.dvfsManager.addResourceValue(1610625024, 5);
            this.mode = GovernorS5e8535$mType.CAMERA;
        } else {
            this.mode = GovernorS5e8535$mType.NORMAL;
        }
        if (this.mode == GovernorS5e8535$mType.NORMAL) {
            this.dvfsManager.release();
        } else {
            this.dvfsManager.acquire();
        }
    }

    /**
     * packageName comes from S5e8535ValueListener; the two lookups only update fields, and
     * applyPending applies the settings.
     */
    public void applySysfsValue(String packageName) {
        this.lowPower = AppPolicyManager.isGameProfiled(packageName);
        this.gameMode = AppPolicyManager.isSns(packageName);
        applyPending();
    }
}

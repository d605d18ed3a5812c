/*
 * Writes fixed values through a SemDvfsManager according to state gathered by five listeners, all
 * registered with MonitorManager in the constructor. Each listener stores its event in this object
 * and then calls applyPending, which calls applyGovernor. applyGovernor issues one sysfsWrite per
 * active condition: biometric authentication, a camera request, a pending reset, or a requested
 * boost. The static setters and getter let those listeners reach the private fields.
 */
package governor;

import android.content.Context;

import app.biometric.BiometricState;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.powersave.PowerSaveListener;

import camera.CameraRequest;

import com.samsung.android.os.SemDvfsManager;

public class GovernorKangchen extends GovernorBase {
    Context context = null;
    String foregroundPackage = "";
    /**
     * One-shot flag set by KangchenModeListener; while it is set, applyGovernor writes two zeros
     * and then clears it.
     */
    Boolean resetPending = Boolean.FALSE;
    private SemDvfsManager dvfsManager = null;
    private ForegroundAppEvent lastEvent = null;
    private KangchenValueListener valueListener = null;
    private BiometricState modeInfo = null;
    private WakeLockListener stateListener = null;
    private CameraRequest hintInfo = null;
    private KangchenHintListener hintListener = null;
    private PowerSaveListener modeValue = null;
    private KangchenModeListener modeListener = null;
    private boolean boostRequested = false;
    private KangchenDeviceListener deviceListener = null;

    public GovernorKangchen(Context context) {
        this.context = context;
        // This single instance serves every sysfsWrite in applyGovernor.
        this.dvfsManager = SemDvfsManager.createInstance(context, "GovernorKangchen_SYSFS", -999);
        this.valueListener = new KangchenValueListener(this);
        MonitorManager.getInstance(context).processEvent(this.valueListener);
        this.stateListener = new WakeLockListener(this);
        MonitorManager.getInstance(context).processEvent(this.stateListener);
        this.modeListener = new KangchenModeListener(this);
        MonitorManager.getInstance(context).processEvent(this.modeListener);
        this.hintListener = new KangchenHintListener(this);
        MonitorManager.getInstance(context).processEvent(this.hintListener);
        this.deviceListener = new KangchenDeviceListener(this);
        MonitorManager.getInstance(context).processEvent(this.deviceListener);
    }

    static ForegroundAppEvent getLastEvent(GovernorKangchen governor) {
        return governor.lastEvent;
    }

    static void setModeInfo(GovernorKangchen governor, BiometricState modeInfo) {
        governor.modeInfo = modeInfo;
    }
    static void setModeValue(GovernorKangchen governor, PowerSaveListener modeValue) {
        governor.modeValue = modeValue;
    }
    static void setBoostRequested(GovernorKangchen governor, boolean boostRequested) {
        governor.boostRequested = boostRequested;
    }

    static void setLastEvent(GovernorKangchen governor, ForegroundAppEvent lastEvent) {
        governor.lastEvent = lastEvent;
    }

    static void setHintInfo(GovernorKangchen governor, CameraRequest hintInfo) {
        governor.hintInfo = hintInfo;
    }

    /**
     * Each condition is checked on its own, so one pass can make several writes, and a false
     * condition writes nothing, leaving whatever an earlier pass wrote. For example, auth active
     * with boost requested gives only the "b0" and "2" writes.
     */
    @Override
    void applyGovernor() {
        if (this.modeInfo != null && this.modeInfo.getAuthActive()) {
            this.dvfsManager.sysfsWrite(3153920, "b0");
        }
        // Either an enabled request or a request with a sticker triggers the write.
        if (this.hintInfo != null && (this.hintInfo.isEnabled() || this.hintInfo.hasSticker())) {
            this.dvfsManager.sysfsWrite(4211712, "370");
        }
        if (this.resetPending) {
            this.dvfsManager.sysfsWrite(5246976, "0");
            this.dvfsManager.sysfsWrite(4211200, "0");
            // Clearing the flag here means one mode event produces exactly one pair of zero
            // writes, in the pass that follows it.
            this.resetPending = Boolean.FALSE;
        }
        if (this.boostRequested) {
            this.dvfsManager.sysfsWrite(3150596, "2");
        }
    }
}

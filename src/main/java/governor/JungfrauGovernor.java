/*
 * Drives sysfs writes for one governor from eight event sources. The constructor registers the
 * listeners with MonitorManager, and each listener stores its data through the static setters or
 * package fields before calling applyPending. applyGovernor reads that shared state and writes
 * through a single SemDvfsManager. It writes an authentication value, mirroring or camera values,
 * a queued value, and either screen-off tables or one frequency when boost or low-power mode is
 * on. Each write happens only while its condition holds; nothing here writes a value back when a
 * condition clears.
 */
package governor;

import android.content.Context;

import com.samsung.android.os.SemDvfsManager;

import app.biometric.BiometricState;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.performance.DeviceProfile;
import app.evvotia.SsrmStatus;

public class JungfrauGovernor extends GovernorBase {
    Context context;
    private SemDvfsManager sysfsManager = null;
    private BiometricState biometricState = null;
    private ProfilerListener profilerListener = null;
    /**
     * True while the screen is off, because ScreenOffListener stores the inverted screen-on flag
     * here.
     */
    private boolean displayFlag = false;
    private ScreenOffListener screenOffListener = null;
    /**
     * Last status from MirrorListener. It carries one name at a time, so at most one of the two
     * mirror-name checks in applyGovernor matches per call.
     */
    private SsrmStatus mirrorState = null;
    private MirrorListener mirrorListener = null;
    private ForegroundAppEvent screenState = null;
    private ForegroundListener foregroundListener = null;
    private boolean queued = false;
    private SysfsEventListener sysfsEventListener = null;
    private StringValueListener stringValueListener = null;
    /**
     * Last non-null display height string from StringValueListener; applyGovernor compares it only
     * against "WQHD".
     */
    String resolution = "";
    String packageName = "";
    /**
     * Set from DisplayStateListener, while lowPowerActive below is set from ModeListener; either
     * flag enables the 1040000 write.
     */
    private boolean boostActive = false;
    private boolean lowPowerActive = false;
    private DisplayStateListener displayStateListener = null;
    private ModeListener modeListener = null;

    public JungfrauGovernor(Context context) {
        this.context = context;
        sysfsManager = SemDvfsManager.createInstance(context, "GovernorJungfrau_SYSFS", -999);
        profilerListener = new ProfilerListener(this);
        MonitorManager.getInstance(context).processEvent(profilerListener);
        screenOffListener = new ScreenOffListener(this);
        MonitorManager.getInstance(context).processEvent(screenOffListener);
        mirrorListener = new MirrorListener(this);
        MonitorManager.getInstance(context).processEvent(mirrorListener);
        foregroundListener = new ForegroundListener(this);
        MonitorManager.getInstance(context).processEvent(foregroundListener);
        sysfsEventListener = new SysfsEventListener(this);
        MonitorManager.getInstance(context).processEvent(sysfsEventListener);
        stringValueListener = new StringValueListener(this);
        MonitorManager.getInstance(context).processEvent(stringValueListener);
        displayStateListener = new DisplayStateListener(this);
        MonitorManager.getInstance(context).processEvent(displayStateListener);
        modeListener = new ModeListener(this);
        MonitorManager.getInstance(context).processEvent(modeListener);
    }

    /**
     * Static accessors let the listener classes in this package read and write these private
     * fields.
     */
    static ForegroundAppEvent getScreenState(JungfrauGovernor x) { return x.screenState; }
    static void setCpuBoostState(JungfrauGovernor x, BiometricState y) { x.biometricState = y; }
    static void setQueued(JungfrauGovernor x, boolean y) { x.queued = y; }
    static void setBoostActive(JungfrauGovernor x, boolean y) { x.boostActive = y; }
    static void setLowPowerActive(JungfrauGovernor x, boolean y) { x.lowPowerActive = y; }
    static void setDisplayFlag(JungfrauGovernor x, boolean y) { x.displayFlag = y; }
    static void setScreenState(JungfrauGovernor x, ForegroundAppEvent y) { x.screenState = y; }
    static void setMirrorState(JungfrauGovernor x, SsrmStatus y) { x.mirrorState = y; }

    @Override
    void applyGovernor() {
        if (biometricState != null && biometricState.getAuthActive())
            sysfsManager.sysfsWrite(3153920, "b0");
        if (mirrorState != null) {
            // && binds tighter than ||, so each feature name is paired with its own getValue.
            // Mirroring enabled or secure playback playing both lead to the L3 write.
            if ("ScreenMirroring_enable".equals(mirrorState.getName()) && mirrorState.getValue()
                    || "SecurePlayback_play".equals(mirrorState.getName()) && mirrorState.getValue()) {
                sysfsManager.sysfsWrite(3153920, "L3");
            }
            if ("Camera_effectEnter".equals(mirrorState.getName()) && mirrorState.getValue()) {
                sysfsManager.sysfsWrite(4210944, "75");
            }
        }
        if (queued) {
            sysfsManager.sysfsWrite(3150596, "2");
        }
        // With anyDeviceFlag set, screen-off takes priority: a true displayFlag writes the three
        // tables and skips the boost check, even if boost or low-power mode is on. Without the
        // flag, displayFlag is ignored.
        if (DeviceProfile.anyDeviceFlag) {
            if (displayFlag) {
                sysfsManager.sysfsWrite(3149828, "59000 936000:59999000 1040000:59000 1248000:79000 1664000:19000 1664000:19000");
                sysfsManager.sysfsWrite(3150084, "936000");
                sysfsManager.sysfsWrite(3150852, "80 936000:99 1040000:81 1352000:87 1664000:90");
            } else if (boostActive || lowPowerActive) {
                // Example: boostActive true, lowPowerActive false and resolution "2400" write
                // 1040000; with resolution "WQHD" nothing is written.
                if (!"WQHD".equals(resolution)) sysfsManager.sysfsWrite(3150084, "1040000");
            }
        } else {
            if (boostActive || lowPowerActive) {
                if (!"WQHD".equals(resolution)) sysfsManager.sysfsWrite(3150084, "1040000");
            }
        }
    }

    /**
     * Foreground changes only trigger applyPending; applyGovernor does not read packageName.
     */
    public void applyFrameRate(String packageName) {
        applyPending();
    }
}

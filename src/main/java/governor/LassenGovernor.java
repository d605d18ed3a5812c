/*
 * Drives DVFS sysfs writes for a Lassen device from state that its listeners collect. The
 * constructor creates nine listeners, keeps each one in a field, hands them to MonitorManager, and
 * registers two cpuset sysfs entries through addSysfsEntry. Listeners update fields through the
 * static accessors and call applyPending. applyGovernor then issues independent writes for
 * biometric authentication, SSRM events and input boost, plus either boosting or interactive
 * frequency values depending on DeviceProfile.anyDeviceFlag. scheduleRelease posts a delayed
 * message on handler.
 */
package governor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.biometric.BiometricState;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.performance.DeviceProfile;
import app.events.ChangeEvent;
import app.evvotia.SsrmStatus;

import com.samsung.android.os.SemDvfsManager;

public class LassenGovernor extends GovernorBase {
    /**
     * Latest biometric state; when getAuthActive is true, applyGovernor writes "b0".
     */
    private BiometricState activeEvent = null;
    private boolean boosting = false;
    /**
     * Latest SsrmStatus from LassenCurrentEventListener; when it is null, the SSRM checks are
     * skipped.
     */
    private SsrmStatus currentEvent = null;
    private SemDvfsManager dvfsManager = null;
    private ForegroundAppEvent lastDisplayEvent = null;
    /**
     * Set by LassenMediaListener from PowerSaveState.getEnabled; the frequency branch treats it
     * the same as interactive.
     */
    private boolean mediaActive = false;
    private boolean inputBoost = false;
    private LassenCurrentEventListener foregroundListener = null;
    private boolean interactive = false;
    private MainStateListener displayListener = null;
    private MainConfigListener cpuListener = null;
    private ChangeEvent powerEvent = null;
    private MainHandlerListener thermalListener = null;
    /**
     * Compared with "WQHD"; any other value, including the empty default, allows the 1040000
     * write.
     */
    String resolution = "";
    String modeName = "";
    /**
     * Return values of addSysfsEntry for the two cpuset entries registered in the constructor.
     */
    int backgroundCpus = 0;
    int systemBackgroundCpus = 0;
    Context context;
    private MainFlagListener appListener = null;
    private MainValueListener screenListener = null;
    Handler handler;
    private MainDeviceListener audioListener = null;
    private MainPackageListener batteryListener = null;
    private LassenMediaListener sysListener = null;

    /**
     * The writes are not exclusive: each true condition issues its own write, so several can
     * happen in one call, and a false condition writes nothing rather than resetting a node.
     * Example: with anyDeviceFlag false, interactive true and resolution "FHD", only the 1040000
     * write happens; with "WQHD", nothing is written in that block.
     */
    @Override
    void applyGovernor() {
        SsrmStatus ssrmStatus;
        BiometricState biometricEvent = this.activeEvent;
        if (biometricEvent != null && biometricEvent.getAuthActive()) {
            this.dvfsManager.sysfsWrite(3153920, "b0");
        }
        if (this.currentEvent != null) {
            // Mirroring and secure playback both lead to the same "L3" write on node 3153920, the
            // node the biometric "b0" write also uses; when both conditions hold, "L3" is written
            // last.
            if (("ScreenMirroring_enable".equals(this.currentEvent.getName()) && this.currentEvent.getValue()) || ("SecurePlayback_play".equals(this.currentEvent.getName()) && this.currentEvent.getValue())) {
                this.dvfsManager.sysfsWrite(3153920, "L3");
            }
            if ("Camera_effectEnter".equals(this.currentEvent.getName()) && this.currentEvent.getValue()) {
                this.dvfsManager.sysfsWrite(4210944, "75");
            }
        }
        if (this.inputBoost) {
            this.dvfsManager.sysfsWrite(3150598, "2");
        }
        // With anyDeviceFlag set, boosting takes precedence and writes three tuning strings,
        // including 936000 on node 3150086. Otherwise both paths fall back to the same 1040000
        // write.
        if (DeviceProfile.anyDeviceFlag) {
            if (this.boosting) {
                this.dvfsManager.sysfsWrite(3149830, "59000 936000:59999000 1040000:59000 1248000:79000 1664000:19000 1664000:19000");
                this.dvfsManager.sysfsWrite(3150086, "936000");
                this.dvfsManager.sysfsWrite(3150854, "80 936000:99 1040000:81 1352000:87 1664000:90");
            } else if ((this.interactive || this.mediaActive) && !"WQHD".equals(this.resolution)) {
                this.dvfsManager.sysfsWrite(3150086, "1040000");
            }
        } else if ((this.interactive || this.mediaActive) && !"WQHD".equals(this.resolution)) {
            this.dvfsManager.sysfsWrite(3150086, "1040000");
        }
    }

    /**
     * Ignores pkg and only re-applies; applyGovernor reads no package state.
     */
    public void onPackageChanged(String pkg) {
        applyPending();
    }

    public LassenGovernor(Context context) {
        this.context = context;
        this.dvfsManager = SemDvfsManager.createInstance(context, "GovernorLassen_SYSFS", -999);
        this.displayListener = new MainStateListener(this);
        MonitorManager.getInstance(context).processEvent(this.displayListener);
        this.thermalListener = new MainHandlerListener(this);
        MonitorManager.getInstance(context).processEvent(this.thermalListener);
        this.appListener = new MainFlagListener(this);
        MonitorManager.getInstance(context).processEvent(this.appListener);
        this.foregroundListener = new LassenCurrentEventListener(this);
        MonitorManager.getInstance(context).processEvent(this.foregroundListener);
        this.screenListener = new MainValueListener(this);
        MonitorManager.getInstance(context).processEvent(this.screenListener);
        this.audioListener = new MainDeviceListener(this);
        MonitorManager.getInstance(context).processEvent(this.audioListener);
        this.batteryListener = new MainPackageListener(this);
        MonitorManager.getInstance(context).processEvent(this.batteryListener);
        this.cpuListener = new MainConfigListener(this);
        MonitorManager.getInstance(context).processEvent(this.cpuListener);
        this.sysListener = new LassenMediaListener(this);
        MonitorManager.getInstance(context).processEvent(this.sysListener);
        // Both cpuset entries are given "0-7", and the returned values are kept in fields.
        this.backgroundCpus = addSysfsEntry("/dev/cpuset/background/cpus", "0-7");
        this.systemBackgroundCpus = addSysfsEntry("/dev/cpuset/system-background/cpus", "0-7");
    }

    // Accessors used by the listener classes.
    static ForegroundAppEvent getLastDisplayEvent(LassenGovernor governor) {
        return governor.lastDisplayEvent;
    }

    static void setActiveEvent(LassenGovernor governor, BiometricState activeEvent) {
        governor.activeEvent = activeEvent;
    }

    static void setPowerEvent(LassenGovernor governor, ChangeEvent powerEvent) {
        governor.powerEvent = powerEvent;
    }

    static void setInputBoost(LassenGovernor governor, boolean inputBoost) {
        governor.inputBoost = inputBoost;
    }

    static void setInteractive(LassenGovernor governor, boolean interactive) {
        governor.interactive = interactive;
    }

    static void setMediaActive(LassenGovernor governor, boolean mediaActive) {
        governor.mediaActive = mediaActive;
    }

    static void setBoosting(LassenGovernor governor, boolean boosting) {
        governor.boosting = boosting;
    }

    static void setLastDisplayEvent(LassenGovernor governor, ForegroundAppEvent lastDisplayEvent) {
        governor.lastDisplayEvent = lastDisplayEvent;
    }

    static void setCurrentEvent(LassenGovernor governor, SsrmStatus currentEvent) {
        governor.currentEvent = currentEvent;
    }

    /**
     * removeMessages runs first, so at most one what=1 message is pending and each call restarts
     * the 10000 ms delay. Example: calls at 0 s and 4 s leave a single message, due at 14 s.
     */
    public void scheduleRelease() {
        this.handler.removeMessages(1);
        Message msg = this.handler.obtainMessage();
        msg.what = 1;
        this.handler.sendMessageDelayed(msg, 10000);
    }
}

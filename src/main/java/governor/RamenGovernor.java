/*
 * Coordinates CPU policy for one governor. Listeners registered in the constructor store
 * biometric, SSRM, audio, camera, touch and foreground-app state here, then call applyPending or
 * the cpuset and thread methods. applyGovernor writes b0 while authentication is active. It also
 * holds a minimum-frequency SemDvfsManager only while audio boost, camera and video-call flags are
 * all true, and dvfsHeld keeps the acquire and release calls paired.
 */
package governor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.os.SemDvfsManager;

import app.biometric.BiometricState;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.CarrierFeatures;
import app.evvotia.SsrmStatus;
import app.eldalix.EldaLixEvent;
import game.events.DurationEvent;

public class RamenGovernor extends GovernorBase {
    Context context;
    public static final String DECODED_STRING = CarrierFeatures.fromXorArray(new int[]{41, 25, 8, 31, 31, 20, 55, 19,
            8, 8, 21, 8, 19, 20, 29, 37, 31, 20, 27, 24, 22, 31});

    private BiometricState cpuBoostState = null;
    private CpuBoostListener cpuBoostListener = null;
    private boolean boostActive = false;
    private ProfileListener profileListener = null;
    private boolean lowPowerActive = false;
    private PowerModeListener powerModeListener = null;
    /**
     * Set by applyScreenPolicy from AppPolicyManager.isVtCall for the foreground package.
     */
    private boolean vtCall = false;
    private SemDvfsManager vtCallManager = null;
    /**
     * True between an acquire on vtCallManager and its release, so repeated applyGovernor runs
     * neither acquire twice nor release without an acquire.
     */
    private boolean dvfsHeld = false;
    private SsrmStatus mirrorState = null;
    private SecureListener secureListener = null;
    private EldaLixEvent touchEvent = null;
    private EldaLixListener eldaLixListener = null;
    private ForegroundAppEvent screenState = null;
    private GameListener gameListener = null;
    private DurationEvent modeEvent = null;

    public SemDvfsManager governorManager = null;
    private SemDvfsManager sysfsManager = null;

    Handler handler;

    String packageName = "";
    Boolean gameProfiled;
    Boolean gameFlag;
    private int minFreq;

    boolean running;
    SemDvfsManager cstateManager;

    /**
     * Indexes returned by addSysfsEntryChecked; applyCpusets writes through them to the registered
     * cpuset paths.
     */
    int fgCpusetIndex;
    int bgCpusetIndex;
    int sysBgCpusetIndex;

    public RamenGovernor(Context context) {
        gameFlag = gameProfiled = Boolean.FALSE;
        running = false;
        this.context = context;

        sysfsManager = SemDvfsManager.createInstance(context, "GovernorRamen_SYSFS", -999);

        cpuBoostListener = new CpuBoostListener(this);
        MonitorManager.getInstance(context).processEvent(cpuBoostListener);

        secureListener = new SecureListener(this);
        MonitorManager.getInstance(context).processEvent(secureListener);

        profileListener = new ProfileListener(this);
        MonitorManager.getInstance(context).processEvent(profileListener);

        powerModeListener = new PowerModeListener(this);
        MonitorManager.getInstance(context).processEvent(powerModeListener);

        configureMinFreq();

        eldaLixListener = new EldaLixListener(this);
        MonitorManager.getInstance(context).processEvent(eldaLixListener);

        gameListener = new GameListener(this);
        MonitorManager.getInstance(context).processEvent(gameListener);

        governorManager = SemDvfsManager.createInstance(this.context, tag, 30);
        cstateManager = SemDvfsManager.createInstance(this.context, "GAME_CSTATE_DISABLE", 23);

        // Each cpuset path is registered with 0-7, and applyCpusets later narrows them.
        fgCpusetIndex = addSysfsEntryChecked("/dev/cpuset/foreground/cpus", "0-7");
        bgCpusetIndex = addSysfsEntryChecked("/dev/cpuset/background/cpus", "0-7");
        sysBgCpusetIndex = addSysfsEntryChecked("/dev/cpuset/system-background/cpus", "0-7");
    }

    static ForegroundAppEvent getScreenState(RamenGovernor x) { return x.screenState; }
    static void setCpuBoostState(RamenGovernor x, BiometricState y) { x.cpuBoostState = y; }
    static void setTouchState(RamenGovernor x, EldaLixEvent y) { x.touchEvent = y; }
    static void setBoostActive(RamenGovernor x, boolean y) { x.boostActive = y; }
    static void setLowPowerActive(RamenGovernor x, boolean y) { x.lowPowerActive = y; }
    static void setScreenState(RamenGovernor x, ForegroundAppEvent y) { x.screenState = y; }
    static void setMirrorState(RamenGovernor x, SsrmStatus y) { x.mirrorState = y; }

    @Override
    void applyGovernor() {
        if (cpuBoostState != null && cpuBoostState.getAuthActive()) {
            sysfsManager.sysfsWrite(3153920, "b0");
        }
        // hold the minimum CPU frequency only while all three conditions are met
        boolean vtcall = !dvfsHeld && boostActive && lowPowerActive && vtCall ? true : (!dvfsHeld || boostActive && lowPowerActive && vtCall) ? !dvfsHeld && boostActive && lowPowerActive && vtCall : false;
        if (vtcall) {
            if (vtCallManager == null) configureMinFreq();
            vtCallManager.acquire();
            dvfsHeld = true;
        } else {
            // Releases only if a hold is outstanding and at least one condition dropped. With all
            // three still true and dvfsHeld true, neither branch acts.
            if (dvfsHeld && !(boostActive && lowPowerActive && vtCall)) {
                if (vtCallManager == null) configureMinFreq();
                vtCallManager.release();
                dvfsHeld = false;
            }
        }
    }

    /**
     * Each call replaces vtCallManager, so call it only while dvfsHeld is false; otherwise the
     * later release goes to the new instance.
     */
    public void configureMinFreq() {
        vtCallManager = SemDvfsManager.createInstance(context, "VtCallAudio_CPU_MIN", 12);
        minFreq = vtCallManager.getApproximateFrequency(1000000);
        vtCallManager.setDvfsValue(minFreq);
    }

    /**
     * Each call creates a new cstateManager, a new HandlerThread at priority 1 and a new
     * GovernorHandler on its looper. EldaLixListener calls it on every event.
     */
    public void startGovernorThread() {
        this.cstateManager = SemDvfsManager.createInstance(context, "GAME_CSTATE_DISABLE", 23);
        HandlerThread handlerThread = new HandlerThread("Governor Thread", 1);
        handlerThread.start();
        handler = new GovernorHandler(this, handlerThread.getLooper());
    }

    /**
     * A profiled game sets gameProfiled and leaves gameFlag unchanged; any other package resets
     * both to FALSE. Either way, vtCall is recomputed before applyPending.
     */
    public void applyScreenPolicy(String packageName) {
        if (AppPolicyManager.isGameProfiled(packageName)) gameProfiled = Boolean.TRUE;
        else gameFlag = gameProfiled = Boolean.FALSE;
        vtCall = AppPolicyManager.isVtCall(packageName);
        applyPending();
    }

    /**
     * Writes immediately rather than through applyPending: foreground to CPUs 0-6, background to
     * 0-1 and system-background to 0-3.
     */
    public void applyCpusets() {
        writeSysfsNow(fgCpusetIndex, "0-6");
        writeSysfsNow(bgCpusetIndex, "0-1");
        writeSysfsNow(sysBgCpusetIndex, "0-3");
    }
}

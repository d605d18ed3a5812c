/*
 * Collects the latest state from seven listeners registered in the constructor and turns it into
 * SemDvfsManager writes and a staged surfaceflinger cpuset value in applyGovernor. The static
 * setters only assign. LhotseCpuListener and LhotseSchedListener follow them with applyPending,
 * while LhotseStateListener goes through setForeground. A foreground package that AppPolicyManager
 * profiles as a game sets screenOn, and requestBoost sets interactive and acquires the C-state
 * manager; both together enable the game tuning writes. requestBoost can post its delayed message
 * 1 only after startThread has created the handler thread.
 */
package governor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.biometric.BiometricState;
import app.camera.CameraStatus;
import app.inputmethod.InputMethodVisibilityState;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.CarrierFeatures;
import app.evvotia.SsrmStatus;
import app.events.ChangeEvent;
import com.samsung.android.os.SemDvfsManager;
import game.events.DurationEvent;

public class GovernorLhotse extends GovernorBase {

    // Aggregation values
    private BiometricState hintLevel = null;
    private ActiveEventListener cpuHintListener = null;
    private SsrmStatus screenState = null;
    private LhotseCpuListener screenListener = null;
    private ChangeEvent batteryState = null;
    private PowerStateListener batteryListener = null;
    private InputMethodVisibilityState modeState = null;
    private LhotseSchedListener modeListener = null;
    private CameraStatus powerState = null;
    private ResourceListener taskListener = null;
    private ForegroundAppEvent lastEvent = null;
    private LhotseStateListener stateListener = null;
    private DurationEvent timeout = null;
    private RequestListener boostListener = null;

    // Constants
    public static final String PROP_KEY = CarrierFeatures.fromXorArray(new int[] {
                    0x29, 0x19, 0x08, 0x1f, 0x1f, 0x14,
                    0x37, 0x13, 0x08, 0x08, 0x15, 0x08,
                    0x13, 0x14, 0x1d, 0x25, 0x1f, 0x14,
                    0x1b, 0x18, 0x16, 0x1f, });

    // Context & SemDvfs
    private SemDvfsManager sysfsManager = null;
    Context context;

    // Locals
    String foregroundApp = "";
    /**
     * Entry handle from addSysfsEntryChecked for the surfaceflinger cpuset node, later passed to
     * setPendingValue to stage 4-7.
     */
    int cpusetMask;
    /**
     * Here screenOn means a profiled game is in the foreground and interactive means a boost was
     * requested; the game tuning block needs both.
     */
    Boolean interactive = false, screenOn = false;
    boolean boostActive = false;
    /**
     * Created in the constructor and replaced on every startThread call; requestBoost calls
     * acquire on it.
     */
    SemDvfsManager cstateManager;
    /**
     * Null until startThread runs, and requestBoost checks it before changing any flag.
     */
    Handler handler;
    /**
     * Set by the first startThread call; later calls see it non-null and create no second thread.
     */
    private HandlerThread governorThread = null;

    public GovernorLhotse(Context context) {
        this.context = context;
        // Get Events and add listeners
        cpuHintListener = new ActiveEventListener(this);
        MonitorManager.getInstance(context).processEvent(cpuHintListener);
        screenListener = new LhotseCpuListener(this);
        MonitorManager.getInstance(context).processEvent(screenListener);
        batteryListener = new PowerStateListener(this);
        MonitorManager.getInstance(context).processEvent(batteryListener);
        // Input method visibility
        modeListener = new LhotseSchedListener(this);
        MonitorManager.getInstance(context).processEvent(modeListener);
        taskListener = new ResourceListener(this);
        MonitorManager.getInstance(context).processEvent(taskListener);
        // foreground app change
        stateListener = new LhotseStateListener(this);
        MonitorManager.getInstance(context).processEvent(stateListener);
        boostListener = new RequestListener(this);
        MonitorManager.getInstance(context).processEvent(boostListener);
        // Now, create managers
        sysfsManager = SemDvfsManager.createInstance(context, "GovernorLhotse_SYSFS", -999);
        cstateManager = SemDvfsManager.createInstance(context, "GAME_CSTATE_DISABLE", 23);

        // Surfaceflinger cpuset entry, default 0-2
        cpusetMask = addSysfsEntryChecked("/dev/cpuset/surfaceflinger/cpus", "0-2");
   }

    static ForegroundAppEvent getLastEvent(GovernorLhotse owner) {
        return owner.lastEvent;
    }

    /**
     * Setters for the listener classes. Each one only stores the value, so callers must call
     * applyPending for it to take effect.
     */
    static void setHint(GovernorLhotse owner, BiometricState hintLevel) {
        owner.hintLevel = hintLevel;
    }

    static void setBatteryState(GovernorLhotse owner, ChangeEvent batteryState) {
        owner.batteryState = batteryState;
    }

    static void setPowerState(GovernorLhotse owner, CameraStatus powerState) {
        owner.powerState = powerState;
    }

    static void setTimeout(GovernorLhotse owner, DurationEvent timeout) {
        owner.timeout = timeout;
    }

    static void setLastEvent(GovernorLhotse owner, ForegroundAppEvent lastEvent) {
        owner.lastEvent = lastEvent;
    }

    static void setModeState(GovernorLhotse owner, InputMethodVisibilityState modeState) {
        owner.modeState = modeState;
    }

    static void setScreenState(GovernorLhotse owner, SsrmStatus screenState) {
        owner.screenState = screenState;
    }

    @Override
    void applyGovernor() {

        /*
         * Auth boost if required
         */
        if(hintLevel != null) {
            // While the last biometric state reports auth active, every reapply writes b0 to id
            // 0x302000; an inactive state writes nothing.
            if(hintLevel.getAuthActive()) {
                sysfsManager.sysfsWrite(0x302000, "b0");
            }
        }

        /*
         * Move surfaceflinger cpuset to 4-7 on matching SSRM event
         */
        if(screenState != null) {
            // Only a status named PROP_KEY with a true value stages 4-7; any other status, or a
            // false value, stages nothing here.
            if (PROP_KEY.equals(screenState.getName())) {
                if(screenState.getValue()) {
                    // Set pending CPUSET
                    setPendingValue(cpusetMask, "4-7");
                }
            }
        }

        /*
         * Power profile based on input method visibility
         * or on camera mode
         */
        if(modeState != null && modeState.getVisible()) {
            // A visible input method wins. The camera check runs only when the input method is
            // hidden or unknown, and both paths write the same 1024 to id 0x403500.
            sysfsManager.sysfsWrite(0x403500, "1024");
         } else {
            if(powerState != null && powerState.getActive()) {
                sysfsManager.sysfsWrite(0x403500, "1024");
            }
        }

        /*
         * Profiled game in foreground with boost requested
         */
        if(screenOn && interactive) {
            // setForeground resets screenOn and interactive together for a non-game, so this block
            // is skipped from the next non-game foreground change on.
            sysfsManager.sysfsWrite(0x601400, "15");
            sysfsManager.sysfsWrite(0x601200, "175");
            sysfsManager.sysfsWrite(0x601100, "46");
            sysfsManager.sysfsWrite(0x601700, "1024");
            sysfsManager.sysfsWrite(0x601600, "1");
            sysfsManager.sysfsWrite(0x601800, "1");
            sysfsManager.sysfsWrite(0x301904, "40 962000 50 1469000 60 1794000 50");
        }
    }

    /**
     * Replaces cstateManager with a new instance and, on the first call, creates the handler thread;
     * until this runs, requestBoost only reapplies.
     */
    public void startThread() {

        // Runs on every call, unlike the thread creation below, so requestBoost acquires the
        // latest instance.
        cstateManager = SemDvfsManager.createInstance(context, "GAME_CSTATE_DISABLE", 23);

        // create governor thread
        if (governorThread == null) {
            governorThread = new HandlerThread("Governor Thread", 1);
            governorThread.start();
            // ReleaseHandler on the new thread's looper receives the message 1 that requestBoost
            // posts.
            handler = new ReleaseHandler(this, governorThread.getLooper());
        }
    }

    /**
     * For a profiled game, only screenOn is set and interactive is kept, so a boost requested
     * during an earlier game still counts. Any other package clears both: switching from a game to
     * a launcher skips the tuning block until a game returns and a new boost arrives.
     */
    public void setForeground(String pkgName) {
        if(AppPolicyManager.isGameProfiled(pkgName)) {
            screenOn = true;
        } else {
            screenOn = interactive = false;
        }
        applyPending();
    }

    /**
     * The delay before message 1 comes from the last timeout event, or 30000 if none arrived.
     * Without a handler, only applyPending runs and no flag changes.
     */
    public void requestBoost() {
        int delay = 30000;
        if(timeout != null) {
            delay = timeout.getDuration();
        }
        // Contribute boost
        if(handler != null) {
            boostActive = true;
            interactive = true;

            cstateManager.acquire();
            // Remove pending releases
            handler.removeMessages(1);
            // Release boost after specified duration
            Message message = handler.obtainMessage();
            message.what = 1;
            // Because earlier pending 1 messages were removed, two requests 10000 apart with the
            // default delay leave a single message due 40000 after the first one.
            handler.sendMessageDelayed(message, delay);
        }
        applyPending();
    }
}

/*
 * Drives two DVFS handles, a sysfs writer and a BoostFramework perf lock from a set of boolean
 * conditions that listeners supply. The constructor creates the DVFS handles and passes each
 * listener to MonitorManager.processEvent. It seeds the display-config and responsiveness state
 * from the values that call returns, then calls applyBoost once to apply the starting state.
 * Listeners write fields through the static package-level setters and then call applyBoostFor or
 * applyLaunchBoostFor, so each state change is followed by a full recomputation. The refresh rate
 * is read from the default display, and a DisplayManager listener is registered on the main
 * looper.
 */
package app.boost;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.BoostFramework;
import android.view.Display;
import android.view.WindowManager;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;

import app.monitor3.MonitorManager;
import app.performance2.ResponsivenessState;
import displayconfig.DisplayConfig;

public class DisplayBoostController extends BasePolicy {
    /**
     * Static, so each new instance overwrites the context that every instance shares; initDvfs and
     * the constructor read it.
     */
    private static Context appContext = null;
    /**
     * interacting, screenOn, touchActive, resumed, scrolling and displayOn are the six suppressing
     * conditions that applyBoost reads; that method decides which handle each one affects.
     */
    private boolean interacting = false;
    private boolean resumed = false;
    private boolean scrolling = false;
    private String packageName = "";
    private int refreshRate = 60;
    private boolean displayOn = false;
    /**
     * Any non-zero value selects the high sysfs values and base DVFS value 30 in applyBoost. It is
     * seeded from the LoadListener result in the constructor only when responsiveness is
     * supported.
     */
    private int cpuLevel = 0;
    /**
     * Read once from a floating feature flag in the constructor; when false, setSysfsHigh and
     * setSysfsLow write nothing.
     */
    private boolean responsivenessSupported = false;
    private boolean modeEnabled = false;
    private boolean screenOn = false;
    private boolean touchActive = false;
    /**
     * Gates the perf-lock part of applyLaunchBoost; DisplayPowerListener sets it from input-method
     * visibility.
     */
    private boolean pendingLaunch = false;
    /**
     * initDvfs creates boostManager and baseManager with value 1; sysfsManager is used only for
     * sysfsWrite.
     */
    private SemDvfsManager boostManager = null;
    private SemDvfsManager baseManager = null;
    private SemDvfsManager sysfsManager = null;
    private Display display = null;
    private Handler handler = null;
    private final int tapBoostLevel = 30;
    private final int boostPriority = 1;
    private final int gpuLevel = 30;
    private final int bigCoreLevel = 30;
    private final int littleCoreLevel = 30;
    private final int launchBoostMs = 1500;
    private final int resumeBoostMs = 1500;
    private final int minFpsCore = 45;
    private final int minFpsGpu = 40;
    /**
     * Also the monitor that acquirePerfLock and releasePerfLock synchronize on, which guards
     * perfLockHeld.
     */
    private BoostFramework perfLock = new BoostFramework();
    Handler mainHandler = null;
    /**
     * Tracks whether perfLock is held, so a repeated acquire or release does nothing until the
     * state flips.
     */
    boolean perfLockHeld = false;
    /**
     * Posted with a delay by applyLaunchBoost and removed before each re-post, so at most one copy
     * is pending.
     */
    Runnable releaseTask = new UpdateTask(this);

    /**
     * These static methods give the listener classes in this package access to private state.
     * Setters only store the value, and it has no effect until applyBoostFor or
     * applyLaunchBoostFor runs.
     */
    static String getPackageName(DisplayBoostController displayBoostController) {
        return displayBoostController.packageName;
    }

    static boolean isPendingLaunch(DisplayBoostController displayBoostController) {
        return displayBoostController.pendingLaunch;
    }

    static int queryRefreshRate(DisplayBoostController displayBoostController) {
        return displayBoostController.getRefreshRate();
    }

    static void setModeEnabled(DisplayBoostController displayBoostController, boolean bl) {
        displayBoostController.modeEnabled = bl;
    }

    static void releasePerfLockFor(DisplayBoostController displayBoostController) {
        displayBoostController.releasePerfLock();
    }

    static void setPendingLaunch(DisplayBoostController displayBoostController, boolean bl) {
        displayBoostController.pendingLaunch = bl;
    }

    static void applyBoostFor(DisplayBoostController displayBoostController) {
        displayBoostController.applyBoost();
    }

    static void setCpuLevel(DisplayBoostController displayBoostController, int n) {
        displayBoostController.cpuLevel = n;
    }

    static void applyLaunchBoostFor(DisplayBoostController displayBoostController) {
        displayBoostController.applyLaunchBoost();
    }

    static void setResumed(DisplayBoostController displayBoostController, boolean bl) {
        displayBoostController.resumed = bl;
    }

    static void setInteracting(DisplayBoostController displayBoostController, boolean bl) {
        displayBoostController.interacting = bl;
    }

    static void setScrolling(DisplayBoostController displayBoostController, boolean bl) {
        displayBoostController.scrolling = bl;
    }

    static void setDisplayOn(DisplayBoostController displayBoostController, boolean bl) {
        displayBoostController.displayOn = bl;
    }

    static void setScreenOn(DisplayBoostController displayBoostController, boolean bl) {
        displayBoostController.screenOn = bl;
    }

    static void setTouchActive(DisplayBoostController displayBoostController, boolean bl) {
        displayBoostController.touchActive = bl;
    }

    static void setRefreshRate(DisplayBoostController displayBoostController, int n) {
        displayBoostController.refreshRate = n;
    }

    static void setPackageName(DisplayBoostController displayBoostController, String string2) {
        displayBoostController.packageName = string2;
    }

    public DisplayBoostController(Context context) {
        appContext = context;
        // The DVFS handles must exist before applyBoost runs at the end of the constructor and
        // before any listener callback calls it.
        initDvfs();
        // mainHandler schedules releaseTask, and handler receives DisplayManager callbacks; both
        // run on the main looper.
        this.mainHandler = new Handler(appContext.getMainLooper());
        this.handler = new Handler(appContext.getMainLooper());
        MonitorManager.getInstance(context).processEvent(new DisplayInteractionListener(this));
        MonitorManager.getInstance(context).processEvent(new PowerStateListener5(this));
        MonitorManager.getInstance(context).processEvent(new DisplayLaunchListener(this));
        MonitorManager.getInstance(context).processEvent(new DisplayRefreshListener(this));
        MonitorManager.getInstance(context).processEvent(new GameStateListener(this));
        MonitorManager.getInstance(context).processEvent(new DisplayConfigListener(this));
        // The value returned for this listener is used as the current display config to seed the
        // two flags before the first applyBoost; on null both stay false.
        DisplayConfig displayConfig = (DisplayConfig) MonitorManager.getInstance(context).processEvent(new DisplayStateListener(this));
        if (displayConfig != null) {
            this.screenOn = displayConfig.isLowPowerBackDataOff();
            this.touchActive = displayConfig.isMinimalBatteryUse();
        }
        SemFloatingFeature semFloatingFeature = SemFloatingFeature.getInstance();
        // Defaults to false when the feature is absent.
        this.responsivenessSupported = semFloatingFeature.getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", false);
        if (this.responsivenessSupported) {
            // Subscribed only when supported, so cpuLevel is seeded only in that case.
            ResponsivenessState responsivenessState = (ResponsivenessState) MonitorManager.getInstance(context).processEvent(new LoadListener(this));
            if (responsivenessState != null) {
                this.cpuLevel = responsivenessState.getValue();
            }
        }
        MonitorManager.getInstance(context).processEvent(new DisplayPowerListener(this));
        // Applies the seeded state immediately instead of waiting for the first event.
        applyBoost();
        WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
        if (windowManager != null) {
            // display must be set before getRefreshRate, which returns -1 while it is null;
            // without a window manager refreshRate keeps 60.
            this.display = windowManager.getDefaultDisplay();
            this.refreshRate = getRefreshRate();
        }
        DisplayManager displayManager = appContext.getSystemService(DisplayManager.class);
        if (displayManager != null) {
            displayManager.registerDisplayListener(new DisplayChangeListener4(this), this.handler);
        }
    }

    /**
     * Each handle is created once behind a null check. The base and boost handles start at DVFS
     * value 1, and the sysfs handle is created with level -999 and no value.
     */
    private void initDvfs() {
        if (this.baseManager == null) {
            this.baseManager = SemDvfsManager.createInstance(appContext, "BasePelneRia", 30);
            this.baseManager.setDvfsValue(1);
        }
        if (this.boostManager == null) {
            this.boostManager = SemDvfsManager.createInstance(appContext, "PelneRia", 30);
            this.boostManager.setDvfsValue(1);
        }
        if (this.sysfsManager == null) {
            this.sysfsManager = SemDvfsManager.createInstance(appContext, "PelneRiaControllerSM8250_SYSFS", -999);
        }
    }

    /**
     * Recomputes both DVFS handles from the flags. Example: with all flags false and cpuLevel 2,
     * it writes the high sysfs values, sets baseManager to 30 and acquires it, then sets
     * boostManager to 30. With only scrolling true, it writes the low sysfs values and releases
     * baseManager, but boostManager still gets 30.
     */
    private void applyBoost() {
        if (this.interacting || this.screenOn || this.touchActive || this.resumed || this.scrolling || this.displayOn) {
            this.setSysfsLow();
            this.baseManager.release();
        } else {
            if (this.cpuLevel != 0) {
                this.setSysfsHigh();
                this.baseManager.setDvfsValue(30);
            } else {
                this.setSysfsLow();
                this.baseManager.setDvfsValue(1);
            }
            this.baseManager.acquire();
        }
        // scrolling and displayOn take no part in this decision; only interacting, screenOn,
        // touchActive and resumed release boostManager.
        if (!this.interacting && !this.screenOn && !this.touchActive && !this.resumed) {
            if (!this.displayOn) {
                boolean scrollingState = this.scrolling;
            }
            this.boostManager.setDvfsValue(30);
        } else {
            this.boostManager.release();
        }
    }

    /**
     * Rounds the display's float rate to the nearest integer, so 59.94 becomes 60; returns -1 when
     * no display has been obtained.
     */
    private int getRefreshRate() {
        Display display = this.display;
        if (display != null) {
            return Math.round(display.getRefreshRate());
        }
        return -1;
    }

    /**
     * Writes "20000" to three sysfs ids, and setSysfsLow writes "0" to the same three; both return
     * early unless responsiveness is supported.
     */
    private void setSysfsHigh() {
        if (!this.responsivenessSupported) {
            return;
        }
        this.sysfsManager.sysfsWrite(3151104, "20000");
        this.sysfsManager.sysfsWrite(3151108, "20000");
        this.sysfsManager.sysfsWrite(3151111, "20000");
    }

    /**
     * Used whenever a suppressing flag is set or cpuLevel is 0.
     */
    private void setSysfsLow() {
        if (!this.responsivenessSupported) {
            return;
        }
        this.sysfsManager.sysfsWrite(3151104, "0");
        this.sysfsManager.sysfsWrite(3151108, "0");
        this.sysfsManager.sysfsWrite(3151111, "0");
    }

    /**
     * Holding the monitor makes the check of perfLockHeld and the acquire a single step.
     * Concurrent callers therefore acquire at most once, and a call while the lock is held returns
     * without re-acquiring.
     */
    private void acquirePerfLock() {
        BoostFramework boostFramework = this.perfLock;
        synchronized (boostFramework) {
            if (this.perfLockHeld) {
                return;
            }
            this.perfLock.perfLockAcquire(0, new int[]{1086455808, 40, 1086439424, 45});
            this.perfLockHeld = true;
            return;
        }
    }

    /**
     * Releases only while held, so after the first call, later calls from the delayed task or
     * DisplayPowerListener do nothing.
     */
    private void releasePerfLock() {
        BoostFramework boostFramework = this.perfLock;
        synchronized (boostFramework) {
            if (!this.perfLockHeld) {
                return;
            }
            this.perfLock.perfLockRelease();
            this.perfLockHeld = false;
            return;
        }
    }

    // Holds the perf lock for a short period, releasing it through the delayed task.
    private void applyLaunchBoost() {
        // The pending release is cancelled before re-posting, so repeated calls restart the 1500
        // ms window. With calls at t=0 and t=1000, the release is due at t=2500.
        if (this.pendingLaunch) {
            this.mainHandler.removeCallbacks(this.releaseTask);
            this.acquirePerfLock();
            this.mainHandler.postDelayed(this.releaseTask, 1500L);
        }
        // Runs independently of pendingLaunch and ignores displayOn. boostManager is released
        // first and then acquired with 1500, matching the perf-lock window.
        if (!this.interacting && !this.screenOn && !this.touchActive && !this.resumed && !this.scrolling) {
            this.boostManager.release();
            this.boostManager.acquire(1500);
        }
    }
}

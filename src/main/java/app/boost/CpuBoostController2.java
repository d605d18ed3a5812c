/*
 * Drives CPU DVFS boosts from app, input, power and screen state. The constructor creates three
 * SemDvfsManager handles, registers listeners with MonitorManager and seeds power and
 * responsiveness flags from the values two of those registrations return. Listeners change state
 * through the static setters and then call refreshDvfsState, which recomputes baseBoost, tabBoost
 * and the controller sysfs values from the flags. runEldaLix handles a touch burst with a timed
 * tabBoost and a BoostFramework perf lock, whose release is posted as releaseTask 1500 ms after
 * the last burst.
 */
package app.boost;

import android.content.Context;
import android.os.Handler;
import android.util.BoostFramework;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;

import app.monitor3.MonitorManager;
import app.performance2.ResponsivenessState;
import displayconfig.DisplayConfig;

public class CpuBoostController2 extends BasePolicy {

    private boolean inputBlocked = false;
    private boolean gameMode = false;
    private boolean penDown = false;
    private String currentPackage = "";
    private boolean screenLocked = false;
    private int boostLevel = 0;
    private boolean cpuResponsiveSupported = false;
    private boolean lowPower = false;
    private boolean powerSave = false;
    private boolean boostEnabled = false;

    private SemDvfsManager tabBoost = null;
    private SemDvfsManager baseBoost = null;
    private SemDvfsManager controllerSysfs = null;


    /**
     * Static and overwritten by each construction, so every instance shares the most recently
     * passed context.
     */
    private static Context appContext;

    /**
     * highLevel is passed to createInstance for both boost handles, and lowLevel (1) is their
     * starting value; midLevel and stylusLevel both raise them to 30.
     */
    private final int highLevel = 30;
    private final int lowLevel = 1;
    private final int midLevel = 30;
    private final int stylusLevel = 30;
    private final int hoverLevel = 30;

    /**
     * Used both as the timed tabBoost hold and as the delay before releaseTask runs.
     */
    private final int boostDurationMs = 1500;

    private final int fpsLevel = 45;
    private final int fpsBoostLevel = 40;

    private BoostFramework boostFramework = new BoostFramework();
    Handler handler = null;
    /**
     * Posted and cancelled on handler by onEldaLix so that the perf lock outlives the last
     * touch.
     */
    Runnable releaseTask = new DelayedBoostRunnable(this);

    /**
     * Read and written only under the boostFramework monitor, so acquire and release are never
     * issued twice in a row.
     */
    boolean perfLocked = false;

    public CpuBoostController2(Context context) {
        appContext = context;
        // Must run before updateDvfsState at the end and before any listener can call
        // refreshDvfsState, since both dereference baseBoost and tabBoost without null checks.
        this.createDvfsManagers();

        // Created before any listener is registered, because onEldaLix posts to this handler.
        Handler handler = new Handler(appContext.getMainLooper());
        this.handler = handler;
        MonitorManager.getInstance(context).processEvent(new ScrollListenerB(this));
        MonitorManager.getInstance(context).processEvent(new AppStateListener(this));
        MonitorManager.getInstance(context).processEvent(new AppStateListener2(this));
        MonitorManager.getInstance(context).processEvent(new InputListenerC(this));
        MonitorManager.getInstance(context).processEvent(new PowerStateListenerB(this));
        // The value returned by registering this listener, when non-null, seeds lowPower and
        // powerSave so the first update matches the current power state.
        DisplayConfig powerState = (DisplayConfig) MonitorManager.getInstance(context).processEvent(new ScreenStateListenerC(this));
        if (powerState != null) {
            this.lowPower = powerState.isLowPowerBackDataOff();
            this.powerSave = powerState.isMinimalBatteryUse();
        }
        this.cpuResponsiveSupported = SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", false);
        // Responsiveness is registered and read only when the feature flag is set; otherwise
        // boostLevel stays 0 and the controller sysfs methods do nothing.
        if (this.cpuResponsiveSupported) {
            ResponsivenessState boostLevel = (ResponsivenessState) MonitorManager.getInstance(context).processEvent(new TouchListenerB(this));
            if (boostLevel != null) {
                this.boostLevel = boostLevel.getValue();
            }
        }
        MonitorManager.getInstance(context).processEvent(new SensorListenerB(this));
        // Applies the seeded flags once, so the boosts are set before the first listener event
        // arrives.
        this.updateDvfsState();
    }

    // Accessors used by the listener classes.
    static String getCurrentPackage(CpuBoostController2 owner) {
        return owner.currentPackage;
    }

    static boolean isBoostEnabled(CpuBoostController2 owner) {
        return owner.boostEnabled;
    }

    /**
     * Setters only store the value; it takes effect on the next refreshDvfsState or runEldaLix,
     * which is why AppStateListener2 calls refreshDvfsState right after setPenDown.
     */
    static void setCurrentPackage(CpuBoostController2 owner, String currentPackage) {
        owner.currentPackage = currentPackage;
    }

    static void setScreenLocked(CpuBoostController2 owner, boolean screenLocked) {
        owner.screenLocked = screenLocked;
    }

    static void setBoostLevel(CpuBoostController2 owner, int boostLevel) {
        owner.boostLevel = boostLevel;
    }

    static void setBoostEnabled(CpuBoostController2 owner, boolean boostEnabled) {
        owner.boostEnabled = boostEnabled;
    }

    static void setGameMode(CpuBoostController2 owner, boolean gameMode) {
        owner.gameMode = gameMode;
    }

    static void setLowPower(CpuBoostController2 owner, boolean lowPower) {
        owner.lowPower = lowPower;
    }

    static void setInputBlocked(CpuBoostController2 owner, boolean inputBlocked) {
        owner.inputBlocked = inputBlocked;
    }

    static void setPowerSave(CpuBoostController2 owner, boolean powerSave) {
        owner.powerSave = powerSave;
    }

    static void setPenDown(CpuBoostController2 owner, boolean penDown) {
        owner.penDown = penDown;
    }

    static void releasePerfLockFor(CpuBoostController2 owner) {
        owner.releasePerfLock();
    }

    static void runEldaLix(CpuBoostController2 owner) {
        owner.onEldaLix();
    }

    static void refreshDvfsState(CpuBoostController2 owner) {
        owner.updateDvfsState();
    }

    /**
     * Writes "20000" to three controller sysfs entries; resetControllerSysfs writes "0" to the
     * same three. Both are no-ops unless cpuResponsiveSupported.
     */
    private void applyControllerSysfs() {
        if (!cpuResponsiveSupported) {
            return;
        }
        controllerSysfs.sysfsWrite(0x301500, "20000");
        controllerSysfs.sysfsWrite(0x301504, "20000");
        controllerSysfs.sysfsWrite(0x301507, "20000");
    }

    /**
     * The perfLocked check under the boostFramework lock makes a second call while held issue no
     * second perfLockAcquire, so one release balances any number of acquires. params is passed as
     * given, with a first argument of 0.
     */
    private void acquirePerfLock() {
        synchronized (boostFramework) {
            if (perfLocked)
                return;

            int[] params = { 1086455808, 0x28, 1086439424, 45 };
            boostFramework.perfLockAcquire(0, params);
            perfLocked = true;
        }
    }

    /**
     * Each handle is created once; the null checks let the method run again without replacing
     * them.
     */
    private void createDvfsManagers() {
        if (baseBoost == null) {
            baseBoost = SemDvfsManager.createInstance(appContext, "BasePelneRia", highLevel);
            baseBoost.setDvfsValue(lowLevel);
        }

        if (tabBoost == null) {
            tabBoost = SemDvfsManager.createInstance(appContext, "PelneRia", highLevel);
            tabBoost.setDvfsValue(lowLevel);
        }

        if (controllerSysfs == null) {
            controllerSysfs = SemDvfsManager.createInstance(appContext, "PelneRiaControllerSM8150_SYSFS", -999);
        }
    }

    private void resetControllerSysfs() {
        if (!cpuResponsiveSupported) {
            return;
        }
        controllerSysfs.sysfsWrite(0x301500, "0");
        controllerSysfs.sysfsWrite(0x301504, "0");
        controllerSysfs.sysfsWrite(0x301507, "0");
    }

    /**
     * Does nothing when no lock is held, so repeated releaseTask runs are no-ops.
     */
    private void releasePerfLock() {
        synchronized (boostFramework) {
            if (!perfLocked) return;

            boostFramework.perfLockRelease();
            perfLocked = false;
        }
    }

    /**
     * Handles one touch burst. With boostEnabled the pending releaseTask is cancelled and
     * reposted, so bursts at 0 ms and 1000 ms keep the lock until 2500 ms; this part runs whatever
     * the blocking flags below say.
     */
    private void onEldaLix() {
        if (this.boostEnabled) {
            this.handler.removeCallbacks(this.releaseTask);
            this.acquirePerfLock();
            this.handler.postDelayed(this.releaseTask, boostDurationMs);
        }

        if (inputBlocked || lowPower || powerSave || gameMode || this.penDown) return;

        // Releasing before acquiring means each allowed burst issues a fresh 1500 ms acquire.
        tabBoost.release();
        tabBoost.acquire(boostDurationMs);
    }

    /**
     * baseBoost also yields to pen and screen lock. tabBoost only has its value set or is released
     * here; it is acquired in onEldaLix.
     */
    private void updateDvfsState() {
        // Any of the six flags releases baseBoost; otherwise boostLevel 0 gives lowLevel (1) and
        // any other value midLevel (30) before acquire.
        if (inputBlocked || lowPower || powerSave || gameMode || this.penDown || this.screenLocked) {
            baseBoost.release();
        } else {
            if (this.boostLevel != 0) {
                baseBoost.setDvfsValue(midLevel);
            } else {
                baseBoost.setDvfsValue(lowLevel);
            }
            baseBoost.acquire();
        }

        if (inputBlocked || lowPower || powerSave || gameMode) {
            tabBoost.release();
        } else {
            // gameMode is already false in this branch, so only penDown or screenLocked select
            // stylusLevel; both levels are 30, so tabBoost gets 30 either way.
            if (this.gameMode || this.penDown || this.screenLocked) {
                tabBoost.setDvfsValue(stylusLevel);
            } else {
                tabBoost.setDvfsValue(midLevel);
            }
        }

        // Controller sysfs follows boostLevel: boostLevel 2 with input not blocked writes "20000",
        // while boostLevel 0 or blocked input writes "0".
        if (this.boostLevel == 0 || this.inputBlocked) {
            resetControllerSysfs();
        } else {
            applyControllerSysfs();
        }

    }

}

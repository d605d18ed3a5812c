/*
 * Keeps two DVFS handles, a sysfs writer and one perf lock in step with screen, power-saving,
 * media, game, input-method and responsiveness state. The constructor creates the managers and
 * registers its listeners with MonitorManager. It seeds the power-saving flags, and on devices
 * with the enhanced-responsiveness feature the responsiveness level, from processEvent's return
 * values. It then applies the state once and reads the default display's refresh rate. Listeners
 * set flags through the static setters and then call updateDvfsState; scheduleBoost reads the same
 * shared flags for timed boosts.
 */
package app.boost;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.util.BoostFramework;
import android.view.Display;
import android.view.WindowManager;

import app.monitor3.MonitorManager;
import app.performance2.ResponsivenessState;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;
import displayconfig.DisplayConfig;

public class DisplayBoostController2 extends BasePolicy {

    private static Context appContext;

    /**
     * screenOff, mediaBoost and pidsPresent join gameProfiled and the two power-saving flags in
     * updateDvfsState's release test. pidsPresent plays no part in the boost manager's test there.
     */
    private boolean screenOff = false;
    private boolean mediaBoost = false;
    private boolean pidsPresent = false;
    private String currentPackage = "";
    /**
     * Starts at 60 and is replaced by readRefreshRate in the constructor when a WindowManager
     * exists; -1 means no display was available.
     */
    private int refreshRate = 60;

    private boolean gameProfiled = false;
    /**
     * A non-zero level selects the high sysfs path and boostValue unless boostSuppressed is set.
     * It is seeded from ResponsivenessState only when the feature flag is on.
     */
    private int responsivenessLevel = 0;

    /**
     * Read once from the floating-feature table, defaulting to false. When false, both sysfs
     * helpers return without writing and ScreenConfigListener is never registered.
     */
    private boolean enhancedCpuSupported = false;
    private boolean boostSuppressed = false;

    private boolean lowPowerBackDataOff = false;
    private boolean minimalBatteryUse = false;
    private boolean inputMethodVisible = false;

    /**
     * boostDvfs carries the timed boosts from scheduleBoost, baseDvfs is acquired without a
     * timeout in updateDvfsState, and sysfsDvfs is used only for sysfsWrite.
     */
    private SemDvfsManager boostDvfs = null;
    private SemDvfsManager baseDvfs = null;
    private SemDvfsManager sysfsDvfs = null;

    private final int minLevel = 1;
    private final int maxLevel = 1;
    private final int baseLevel = 1;
    private final int touchLevel = 1;
    /**
     * Level given to baseDvfs instead of baseLevel while the responsiveness path is active.
     */
    private final int boostValue = 30;

    /**
     * boostDurationMs bounds each timed boostDvfs acquire; releaseDurationMs is the delay before
     * boostRunnable runs on mainHandler.
     */
    private final int boostDurationMs = 1500;
    private final int releaseDurationMs = 1500;
    /**
     * pulseValue and startValue are the fourth and second entries of the perfLockAcquire argument
     * array.
     */
    private final int pulseValue = 45;

    private final int startValue = 40;
    /**
     * Default display, read only by readRefreshRate; while it is null that method returns -1.
     */
    private Display display = null;
    /**
     * Main-looper handler that delivers DisplayManager callbacks; mainHandler is a separate
     * handler on the same looper for boostRunnable.
     */
    private Handler handler = null;

    /**
     * The managers are created first so that any listener callback reaching updateDvfsState finds
     * baseDvfs and boostDvfs already set.
     */
    public DisplayBoostController2(Context context) {
        appContext = context;
        createDvfsManagers();
        this.mainHandler = new Handler(appContext.getMainLooper());
        this.handler = new Handler(appContext.getMainLooper());
        MonitorManager.getInstance(context).processEvent(new ScreenPowerListener(this));
        MonitorManager.getInstance(context).processEvent(new SecondaryStateListener(this));
        MonitorManager.getInstance(context).processEvent(new BrightnessListener(this));
        MonitorManager.getInstance(context).processEvent(new SettingsEventListener(this));
        MonitorManager.getInstance(context).processEvent(new ResumeBoostListener(this));
        MonitorManager.getInstance(context).processEvent(new RefreshRateListener(this));

        // processEvent's result is taken as the current DisplayConfig; null leaves both
        // power-saving flags false.
        DisplayConfig displayConfig = (DisplayConfig) MonitorManager.getInstance(context).processEvent(new DisplayStateListener2(this));
        if (displayConfig != null) {
            lowPowerBackDataOff = displayConfig.isLowPowerBackDataOff();
            minimalBatteryUse = displayConfig.isMinimalBatteryUse();
        }

        enhancedCpuSupported = SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", false);
        if (enhancedCpuSupported) {
            // Same pattern for responsiveness: a null result keeps the level at 0, which selects
            // the low sysfs path.
            ResponsivenessState responsivenessState = (ResponsivenessState) MonitorManager.getInstance(context).processEvent(new ScreenConfigListener(this));
            if (responsivenessState != null) {
                responsivenessLevel = responsivenessState.getValue();
            }
        }

        MonitorManager.getInstance(context).processEvent(new FrameBoostListener(this));
        // Applies the seeded flags once, so the holds match the current state without waiting for
        // a listener event.
        updateDvfsState();

        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
            refreshRate = readRefreshRate();
        }

        DisplayManager displayManager = appContext.getSystemService(DisplayManager.class);
        if (displayManager != null) {
            // Display changes are delivered through handler on the main looper.
            displayManager.registerDisplayListener(new DisplayChangeListener(this), handler);
        }
    }

    static String getCurrentPackage(DisplayBoostController2 controller) {
        return controller.currentPackage;
    }

    static boolean isInputMethodVisible(DisplayBoostController2 controller) {
        return controller.inputMethodVisible;
    }

    static void setRefreshRate(DisplayBoostController2 controller, int refreshRate) {
        controller.refreshRate = refreshRate;
    }

    static void setCurrentPackage(DisplayBoostController2 controller, String currentPackage) {
        controller.currentPackage = currentPackage;
    }

    static void setGameProfiled(DisplayBoostController2 controller, boolean gameProfiled) {
        controller.gameProfiled = gameProfiled;
    }

    static void setResponsivenessLevel(DisplayBoostController2 controller, int responsivenessLevel) {
        controller.responsivenessLevel = responsivenessLevel;
    }

    static void setInputMethodVisible(DisplayBoostController2 controller, boolean inputMethodVisible) {
        controller.inputMethodVisible = inputMethodVisible;
    }

    static void setMediaBoost(DisplayBoostController2 controller, boolean mediaBoost) {
        controller.mediaBoost = mediaBoost;
    }

    static void setLowPowerBackDataOff(DisplayBoostController2 controller, boolean lowPowerBackDataOff) {
        controller.lowPowerBackDataOff = lowPowerBackDataOff;
    }

    static void setScreenOff(DisplayBoostController2 controller, boolean screenOff) {
        controller.screenOff = screenOff;
    }

    static void setBoostSuppressed(DisplayBoostController2 controller, boolean boostSuppressed) {
        controller.boostSuppressed = boostSuppressed;
    }

    static void setMinimalBatteryUse(DisplayBoostController2 controller, boolean minimalBatteryUse) {
        controller.minimalBatteryUse = minimalBatteryUse;
    }

    static void setPidsPresent(DisplayBoostController2 controller, boolean pidsPresent) {
        controller.pidsPresent = pidsPresent;
    }

    /**
     * Reads the display's current rate again, rounded, instead of returning the stored refreshRate
     * field.
     */
    static int getRefreshRate(DisplayBoostController2 controller) {
        return controller.readRefreshRate();
    }

    /**
     * These wrappers give listeners in the package a way to reach the private operations.
     */
    static void releasePerfLock(DisplayBoostController2 controller) {
        controller.releasePerfLock();
    }

    static void scheduleBoost(DisplayBoostController2 controller) {
        controller.scheduleBoost();
    }

    static void updateDvfsState(DisplayBoostController2 controller) {
        controller.updateDvfsState();
    }

    // Raises the sysfs tunables; only on devices with enhanced CPU responsiveness
    private void writeSysfsHigh() {
        if (!enhancedCpuSupported) {
            return;
        }
        sysfsDvfs.sysfsWrite(3151104, "20000");
        sysfsDvfs.sysfsWrite(3151108, "20000");
        sysfsDvfs.sysfsWrite(3151111, "20000");
    }

    // Resets the sysfs tunables; only on devices with enhanced CPU responsiveness
    private void writeSysfsLow() {
        if (!enhancedCpuSupported) {
            return;
        }
        sysfsDvfs.sysfsWrite(3151104, "0");
        sysfsDvfs.sysfsWrite(3151108, "0");
        sysfsDvfs.sysfsWrite(3151111, "0");
    }

    /**
     * Rounds to the nearest integer, so 59.94 becomes 60 and 119.88 becomes 120; -1 when there is
     * no display.
     */
    private int readRefreshRate() {
        return display != null ? Math.round(display.getRefreshRate()) : -1;
    }

    /**
     * Each handle is created only while its field is null. baseDvfs and boostDvfs share the same
     * third argument, while sysfsDvfs gets -999 and no level.
     */
    private void createDvfsManagers() {
        if (baseDvfs == null) {
            baseDvfs = SemDvfsManager.createInstance(appContext, "BasePelneRia", 1090523139);
            baseDvfs.setDvfsValue(baseLevel);
        }
        if (boostDvfs == null) {
            boostDvfs = SemDvfsManager.createInstance(appContext, "PelneRia", 1090523139);
            boostDvfs.setDvfsValue(minLevel);
        }
        if (sysfsDvfs == null) {
            sysfsDvfs = SemDvfsManager.createInstance(appContext, "PelneRiaControllerSM8250_SYSFS", -999);
        }
    }

    /**
     * Makes two independent decisions. Base hold: any of the six blocking flags writes the low
     * sysfs values and releases it. Otherwise a non-zero responsivenessLevel without
     * boostSuppressed writes the high values and uses boostValue 30, else the low values and
     * baseLevel 1, and the hold is acquired. Boost manager: it is set to maxLevel unless the
     * screen is off, a power-saving flag is set or mediaBoost is on, in which case it is released.
     * Example: pidsPresent alone releases baseDvfs yet still sets boostDvfs to maxLevel.
     */
    private void updateDvfsState() {
        if (screenOff || lowPowerBackDataOff || minimalBatteryUse || mediaBoost || pidsPresent || gameProfiled) {
            writeSysfsLow();
            baseDvfs.release();
        } else {
            if (responsivenessLevel != 0 && !boostSuppressed) {
                writeSysfsHigh();
                baseDvfs.setDvfsValue(boostValue);
            } else {
                writeSysfsLow();
                baseDvfs.setDvfsValue(baseLevel);
            }
            baseDvfs.acquire();
        }
        if (!screenOff && !lowPowerBackDataOff && !minimalBatteryUse && !mediaBoost) {
            boostDvfs.setDvfsValue(maxLevel);
        } else {
            boostDvfs.release();
        }
    }

    /**
     * Assigned in the constructor; it must be set before scheduleBoost runs with the input method
     * visible.
     */
    Handler mainHandler;
    /**
     * Records whether perfLockAcquire is outstanding, so acquire and release are each issued once
     * per cycle. In this class it is read and written only under perfLock's monitor.
     */
    boolean perfLockHeld = false;
    /**
     * Posted to and removed from mainHandler by scheduleBoost; it is built with this controller.
     */
    Runnable boostRunnable = new DeferredReleaseTask(this);
    /**
     * Also the monitor object that guards perfLockHeld.
     */
    private BoostFramework perfLock = new BoostFramework();

    /**
     * A call while the lock is held returns without a new request. The request passes 0 as the
     * duration and an array of two code/value pairs that carries startValue 40 and pulseValue 45.
     */
    private void acquirePerfLock() {
        synchronized (this.perfLock) {
            if (this.perfLockHeld) {
                return;
            }
            perfLock.perfLockAcquire(0, new int[]{1086455808, startValue, 1086439424, pulseValue});
            this.perfLockHeld = true;
        }
    }

    /**
     * Does nothing when no lock is held, so FrameBoostListener can call it on every hide without
     * tracking the lock itself.
     */
    private void releasePerfLock() {
        synchronized (this.perfLock) {
            if (!this.perfLockHeld) {
                return;
            }
            perfLock.perfLockRelease();
            this.perfLockHeld = false;
        }
    }

    /**
     * While the input method is visible, the perf lock is taken and boostRunnable is set to run
     * 1500 ms later, so a burst of calls keeps moving that deadline back.
     */
    private void scheduleBoost() {
        if (inputMethodVisible) {
            // Restart the delayed release so the perf lock stays held while input keeps arriving
            this.mainHandler.removeCallbacks(boostRunnable);
            acquirePerfLock();
            this.mainHandler.postDelayed(boostRunnable, (long) releaseDurationMs);
        }
        // gameProfiled is not in this test, unlike updateDvfsState, so a game-profiled app still
        // gets the timed boost.
        if (screenOff || lowPowerBackDataOff || minimalBatteryUse || mediaBoost || pidsPresent) {
            return;
        }
        // Release then acquire, so each call begins a new boostDurationMs window.
        boostDvfs.release();
        boostDvfs.acquire(boostDurationMs);
    }
}

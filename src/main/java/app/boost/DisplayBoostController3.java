/*
 * Keeps two DVFS requests, a held base level and a timed touch boost. Listeners registered in the
 * constructor change private flags through the static accessors, then call refreshBoostState or
 * pulseBoost. The start, resume and media flags release both requests and block new boosts.
 * Otherwise the base level follows perfLevel and split screen. A display listener on the main
 * looper tracks display changes.
 */
package app.boost;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import app.monitor3.MonitorManager;
import app.probe.EnhancedProcessingState;
import com.samsung.android.os.SemDvfsManager;
import displayconfig.DisplayConfig;

/**
 * Holds a base DVFS level while the power and camera flags allow it and adds a timed boost on each
 * touch. The enhanced processing setting and split screen raise the base level.
 */
public class DisplayBoostController3 extends BasePolicy {

    /**
     * Static, so every construction overwrites the context that all instances use.
     */
    private static Context appContext;

    /**
     * These three flags each switch off both requests while set; see refreshBoostState.
     */
    private boolean startBoost = false;
    private boolean resumeBoost = false;
    private boolean mediaBoost = false;
    private boolean splitScreen = false;
    private boolean inputBoost = false;
    private int perfLevel = 0;
    /**
     * Starts at 60 until the display is read; -1 means no display was found.
     */
    private int refreshRate = 60;

    private SemDvfsManager baseDvfs = null;
    private SemDvfsManager boostDvfs = null;

    /**
     * Base level held when neither enhanced processing nor split screen raises it.
     */
    private final int baseLevel = 1;
    /**
     * Used as the touch boost value and as the raised base level.
     */
    private final int boostValue = 30;
    /**
     * Each touch boost lasts this long unless it is released first.
     */
    private final int boostDurationMs = 1500;
    private Display display = null;

    public DisplayBoostController3(Context context) {
        appContext = context;
        // The managers must exist before refreshBoostState runs below, because that method calls
        // them without a null check.
        createDvfsManagers();
        MonitorManager.getInstance(context).processEvent(new ConfigListener(this));
        MonitorManager.getInstance(context).processEvent(new ThermalListener(this));
        MonitorManager.getInstance(context).processEvent(new ModeStringListener(this));
        // The state processEvent returns, when not null, seeds the two power flags. Without it
        // they stay false until the listener's first event.
        DisplayConfig displayConfig = (DisplayConfig) MonitorManager.getInstance(context).processEvent(new PowerListener(this));
        if (displayConfig != null) {
            startBoost = displayConfig.isLowPowerBackDataOff();
            resumeBoost = displayConfig.isMinimalBatteryUse();
        }
        EnhancedProcessingState processingState = (EnhancedProcessingState) MonitorManager.getInstance(context).processEvent(new ProfileListener(this));
        if (processingState != null) {
            // Seeds the enhanced processing level from the state returned at registration.
            perfLevel = processingState.getState();
        }
        // Applies the seeded flags once, so the base level is correct before any event arrives.
        refreshBoostState();

        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
            // Read only here and on display changes; a failed lookup keeps 60.
            refreshRate = readRefreshRate();
        }
        DisplayManager displayManager = appContext.getSystemService(DisplayManager.class);
        if (displayManager != null) {
            // Display callbacks run on the main looper, whatever thread built the controller.
            displayManager.registerDisplayListener(new DisplayChangeListener2(this), new Handler(appContext.getMainLooper()));
        }
    }

    static boolean isSplitScreen(DisplayBoostController3 controller) {
        return controller.splitScreen;
    }

    static void setSplitScreen(DisplayBoostController3 controller, boolean splitScreen) {
        controller.splitScreen = splitScreen;
    }

    /**
     * The setters only change fields; nothing reaches DVFS until refreshBoostState or pulseBoost
     * runs.
     */
    static void setInputBoost(DisplayBoostController3 controller, boolean inputBoost) {
        controller.inputBoost = inputBoost;
    }

    static void setStartBoost(DisplayBoostController3 controller, boolean startBoost) {
        controller.startBoost = startBoost;
    }

    static void setResumeBoost(DisplayBoostController3 controller, boolean resumeBoost) {
        controller.resumeBoost = resumeBoost;
    }

    static void setMediaBoost(DisplayBoostController3 controller, boolean mediaBoost) {
        controller.mediaBoost = mediaBoost;
    }

    static void setPerfLevel(DisplayBoostController3 controller, int perfLevel) {
        controller.perfLevel = perfLevel;
    }

    static void setRefreshRate(DisplayBoostController3 controller, int refreshRate) {
        controller.refreshRate = refreshRate;
    }

    /**
     * Reads the display each time instead of returning the stored field.
     */
    static int getRefreshRate(DisplayBoostController3 controller) {
        return controller.readRefreshRate();
    }

    static void pulseBoost(DisplayBoostController3 controller) {
        controller.pulseBoost();
    }

    static void refreshBoostState(DisplayBoostController3 controller) {
        controller.refreshBoostState();
    }

    private int readRefreshRate() {
        // Rounds to the nearest whole rate, so 59.94 Hz gives 60. A missing display gives -1.
        return display != null ? Math.round(display.getRefreshRate()) : -1;
    }

    private void createDvfsManagers() {
        if (baseDvfs == null) {
            // Each manager is created only once, and its starting value is set before any acquire.
            baseDvfs = SemDvfsManager.createInstance(appContext, "BasePelneRia", 1090523139);
            baseDvfs.setDvfsValue(baseLevel);
        }
        if (boostDvfs == null) {
            boostDvfs = SemDvfsManager.createInstance(appContext, "PelneRia", 1090523139);
            boostDvfs.setDvfsValue(boostValue);
        }
    }

    /**
     * The base level is raised while enhanced processing is on (1) or the screen is split; an
     * input boost, set for one refresh when split screen changes, adds a timed boost.
     */
    private void refreshBoostState() {
        // Any one of the three flags releases both requests and skips the level update.
        if (startBoost || resumeBoost || mediaBoost) {
            baseDvfs.release();
            boostDvfs.release();
            return;
        }
        // For example, perfLevel 1 with no split screen gives 30, and perfLevel 2 with no split
        // screen gives 1.
        baseDvfs.setDvfsValue(perfLevel == 1 || splitScreen ? boostValue : baseLevel);
        // Acquired with no timeout, the base request stays held until a blocking flag triggers the
        // release above.
        baseDvfs.acquire();
        if (inputBoost) {
            pulseBoost();
        }
    }

    private void pulseBoost() {
        // The same three flags block a touch boost, so touches during those states change nothing.
        if (startBoost || resumeBoost || mediaBoost) {
            return;
        }
        // Releasing first restarts the timer. A second touch 1000 ms into a boost holds it for
        // 1500 ms from that second touch.
        boostDvfs.release();
        boostDvfs.acquire(boostDurationMs);
    }
}

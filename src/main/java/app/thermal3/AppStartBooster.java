/*
 * Boosts CPU frequency through DVFS locks and raises an "AppStart" or "AppStartMW" status when an
 * app launches, then clears that status after a timeout. The constructor registers four listeners
 * with MonitorManager. For three of them, processEvent may return the current state (charge event,
 * display config, low-heat mode), which seeds batteryLevel, defaultDelay/blocked and boosted;
 * those listeners later keep the same fields current through the static setters.
 * AppStartEventListener calls boostAppStart, which checks its gates, takes a DVFS lock through
 * acquireDvfs and posts a reset runnable on the shared handler.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.thermal.siop.Temperature;

import batterystats.ChargeEvent;
import displayconfig.DisplayConfig;
import app.manager.ThermalFeatureFlags;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.ServiceHolder;
import app.power.CarrierFeatures;
import app.probe.LowHeatModeState;
import app.thermal.ThermalManager;
import app.thermal2.SsrmSettingsEngine;

public class AppStartBooster {
    /**
     * Reset timeout for ordinary launches; ThermalStateListener2 and the constructor copy it into
     * defaultDelay unless low-power back-data-off is on.
     */
    private static final int startDelay;
    private static final boolean highPerfMode;
    /**
     * Raw reading of thermalZone at or above which boostAppStart takes no DVFS lock; the status
     * flags are still set.
     */
    private static final int thermalThreshold;
    private static final String defaultPackage;
    /**
     * Stays -1 until a charge event arrives, and -1 fails the "batteryLevel < 20" test, so no
     * launch is boosted before the level is known.
     */
    private int batteryLevel = -1;
    /**
     * Combined with highPerfMode, a true value makes boostAppStart return before doing anything.
     */
    private boolean blocked = false;
    /**
     * Selects the DVFS hint in updateDvfsHints: 901 when true, 24 when false.
     */
    private boolean boosted = false;

    Runnable resetRunnable;
    Runnable resetMwRunnable;
    /**
     * Written by AppStartEventListener from the second token of each start event, including
     * launches it then skips.
     */
    String launchSource;

    private Context context;
    private Handler handler;
    private int defaultDelay;
    private SemDvfsManager shortDvfs;
    private SemDvfsManager homeDvfs;
    private SemDvfsManager appDvfs;
    private Temperature thermalZone;
    private SsrmSettingsEngine settings;
    private boolean multiWindowEnabled;

    public AppStartBooster(Context context0, Handler handler0) {
        resetRunnable = () -> resetAppStartFlag();
        resetMwRunnable = () -> resetMwStartFlag();
        launchSource = "";
        context = context0;
        handler = handler0;
        MonitorManager mgr = MonitorManager.getInstance(context);

        // The listener keeps batteryLevel in sync afterwards; a null result leaves it at -1.
        ChargeEvent batt = (ChargeEvent) mgr.processEvent(new AppStartLevelListener(this));
        if (batt != null) {
            batteryLevel = batt.getLevel();
        }

        DisplayConfig powerCfg = (DisplayConfig) mgr.processEvent(new ThermalStateListener2(this));
        if (powerCfg != null) {
            // If no config is returned, defaultDelay keeps its zero default until
            // ThermalStateListener2 reports one.
            defaultDelay = powerCfg.isLowPowerBackDataOff() ? 2000 : startDelay;
            blocked = powerCfg.isMinimalBatteryUse();
        }

        mgr.processEvent(new AppStartEventListener(this));

        // createInstance may return null, so every later use of these instances is null-guarded.
        shortDvfs = SemDvfsManager.createInstance(context, "APP_START_SHORT");
        if (shortDvfs != null) {
            shortDvfs.setHint(24);
        }

        homeDvfs = SemDvfsManager.createInstance(context, "APP_START_HOME");
        if (homeDvfs != null) {
            homeDvfs.setHint(24);
            // Only the home instance gets this extra resource value.
            homeDvfs.addResourceValue(0x60010000, 0);
        }

        appDvfs = SemDvfsManager.createInstance(context, "APP_START");
        if (appDvfs != null) {
            appDvfs.setHint(24);
        }

        LowHeatModeState mode = (LowHeatModeState) mgr.processEvent(new AppStartPerfListener(this));
        if (mode != null) {
            boosted = mode.getEnabled();
            // Called after all three instances exist, so a 901 hint replaces the 24 set above;
            // homeDvfs is not touched by updateDvfsHints.
            updateDvfsHints();
        }

        // The choice of zone is fixed for the lifetime of this object.
        thermalZone = ThermalFeatureFlags.legacyOverride ? Temperature.LRP2 : Temperature.LRP;
        settings = SsrmSettingsEngine.getInstance();
        // Both scenarios must be enabled; the value is read once, so later scenario changes are
        // not seen here.
        multiWindowEnabled = settings.isScenarioEnabled("MultiWindow") && settings.isScenarioEnabled("AppStartMW");
    }

    static {
        // 6000 ms when any of the three long-start-boost flags is set, otherwise 4000 ms.
        startDelay = !FeatureFlags.longStartBoostModel && !FeatureFlags.longStartBoostSeries && !FeatureFlags.longStartBoostPlatform ? 4000 : 6000;
        highPerfMode = SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_HIGH_PERFORMANCE_MODE", false);
        // 420 when any of the six low-start-temperature flags is set, otherwise 470.
        thermalThreshold = !FeatureFlags.lowStartTempModel && !FeatureFlags.lowStartTempSeries && !FeatureFlags.lowStartTempVariant && !FeatureFlags.lowStartTempEdition && !FeatureFlags.lowStartTempRevision && !FeatureFlags.lowStartTempPlatform ? 470 : 420;
        // Built from the int array by CarrierFeatures.fromXorArray; AppStartEventListener skips
        // launches whose source equals this package.
        defaultPackage = CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 27, 10, 10, 84, 14, 19, 20, 3, 23});
    }

    /**
     * Static accessors let the listener classes in this package read and write the private fields.
     */
    static int getDefaultDelay(AppStartBooster defaultDelay1) {
        return defaultDelay1.defaultDelay;
    }

    static void setBatteryLevel(AppStartBooster batteryLevel1, int level) {
        batteryLevel1.batteryLevel = level;
    }

    static void setBoosted(AppStartBooster boosted1, boolean b) {
        boosted1.boosted = b;
    }

    static void setBlocked(AppStartBooster blocked1, boolean b) {
        blocked1.blocked = b;
    }

    static void setDefaultDelay(AppStartBooster defaultDelay1, int delay) {
        defaultDelay1.defaultDelay = delay;
    }

    static int getStartDelay() {
        return startDelay;
    }

    static String getDefaultPackage() {
        return defaultPackage;
    }

    /**
     * Posted on the handler by boostAppStart; it clears the flag and undoes the setForceLog made
     * at boost time.
     */
    private static void resetAppStartFlag() {
        ServiceHolder.forwardStatus("AppStart", false);
        ThermalManager.resetForceLog();
    }

    private static void resetMwStartFlag() {
        ServiceHolder.forwardStatus("AppStartMW", false);
        ThermalManager.resetForceLog();
    }

    void acquireDvfs(String trigger) {
        // Without the short or app instance, no lock is taken for any trigger.
        if (shortDvfs == null || appDvfs == null)
            return;

        if ("start_short".equals(trigger)) {
            // Short and home launches hold the lock for 1500 ms, which matches the 1500 ms status
            // timeout chosen in AppStartEventListener; "start" uses acquire() with no duration;
            // any other trigger takes no lock.
            shortDvfs.acquire(1500);
        } else if ("start".equals(trigger)) {
            appDvfs.acquire();
        } else if ("start_home".equals(trigger)) {
            homeDvfs.acquire(1500);
        }
    }

    /**
     * Runs for each non-skipped launch; timeoutMs is how long the status flag stays raised and
     * trigger picks the DVFS instance.
     */
    void boostAppStart(int timeoutMs, String trigger) {
        if (settings.isComponentActive("VtCallControl") || settings.isComponentActive("Heavyuser"))
            return;
        if (highPerfMode && blocked)
            return;

        Temperature batTemp = Temperature.BAT;
        // The hotter of the two battery sensors decides; for example, BAT 350 and SUBBAT 0 gives
        // 350, which passes, while a reading of 0 or less, or of 500 or more, stops the boost.
        int tempValue = Math.max(batTemp.getProcessedTemp(), Temperature.SUBBAT.getProcessedTemp());
        if (tempValue <= 0 || tempValue >= 500 || batteryLevel < 20)
            return;

        if (thermalZone.getRaw() < thermalThreshold) {
            acquireDvfs(trigger);
        }

        // Exactly one of the two flags is raised and the other is cleared. Removing the pending
        // reset first makes a new launch extend the timeout: a launch at 0 ms with 4000 ms,
        // followed by one at 3000 ms, resets at 7000 ms.
        if (multiWindowEnabled && settings.isComponentActive("MultiWindow")) {
            ServiceHolder.forwardStatus("AppStartMW", true);
            ServiceHolder.forwardStatus("AppStart", false);
            handler.removeCallbacks(resetMwRunnable);
            handler.postDelayed(resetMwRunnable, timeoutMs);
        } else {
            ServiceHolder.forwardStatus("AppStart", true);
            ServiceHolder.forwardStatus("AppStartMW", false);
            handler.removeCallbacks(resetRunnable);
            handler.postDelayed(resetRunnable, timeoutMs);
        }

        ThermalManager.setForceLog();
    }

    void updateDvfsHints() {
        if (shortDvfs != null && appDvfs != null) {
            // Only the app and short instances follow low-heat mode; homeDvfs keeps hint 24.
            int hint = boosted ? 901 : 24;
            appDvfs.setHint(hint);
            shortDvfs.setHint(hint);
        }
    }
}

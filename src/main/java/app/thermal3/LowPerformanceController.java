/*
 * Decides the LowTput and LowBat states from many device conditions and pushes them to the
 * CpLowMode restriction and to forwarded status. Only when either feature is supported, the
 * constructor registers the power rules and looks up CpLowMode. It attaches the LowTput listeners
 * when LTE fallback and the LowTput scenario are both on, and the LowBat listeners when the
 * carrier feature on slot 0 asks for them. The package-level static setters store flags and scores
 * without re-evaluating; refreshLowTput then runs applyLowModeState to combine them. A 60 s
 * delayed task is scheduled while the throttle condition holds without LowBat.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import app.monitor.AppResumeProviderBase;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.ServiceHolder;
import app.jalranix.AbstractFiveGProvider;
import app.jalranix.AbstractLteFallbackProvider;
import app.jalranix.AutoSwitchState;
import app.jalranix.LteFallbackState;
import app.thermal.ThermalManager;
import app.thermal2.CpLowModeController;
import app.thermal2.PowerRule;
import app.thermal2.RequestBuilder;
import app.thermal2.ScenarioBuilder;
import app.thermal2.SsrmSettingsEngine;
import app.thermal2.ThermalPolicy;
import app.thermal2.ThermalRestrictionManager;
import app.traffic.TrafficEventBase;
import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import garsanor.LidBaseFeature;
import garsanor.GarsaNorEvent;
import net.zennora.AbstractHotspotGenerator;
import net.zennora.HotspotStatus;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;
import telephony.sim.AllowedNetworkTypesEvent;
import telephony.sim.AllowedNetworkTypesGenerator;
import telephony.sim.SubscriptionGenerator;
import usb.UsbProviderBase;
import usb.UsbState;

/**
 * Controller for the LowTput and LowBat scenarios and the CpLowMode restriction bits.
 */
public class LowPerformanceController {

    private static final String LOW_TPUT_SCENARIO = "LowTput";

    private Context context;
    private Handler handler;
    /**
     * CpLowMode restriction whose bits 2, 4 and 32 carry LowBat, LowTput and the batLow-with-wifi
     * state; while it is null every bit update is skipped.
     */
    private CpLowModeController powerController;

    // Score thresholds; all of them are 2.0 on low threshold devices
    private static final double THRESHOLD_40 = FeatureFlags.lowThresholdDevice ? 2.0 : 40.0;
    /**
     * THRESHOLD_15 and THRESHOLD_LOW hold the same value, 15.0 or 2.0, but feed different checks.
     */
    private static final double THRESHOLD_15 = FeatureFlags.lowThresholdDevice ? 2.0 : 15.0;
    private static final double THRESHOLD_LOW = !FeatureFlags.lowThresholdDevice ? 15.0 : 2.0;

    /**
     * True on devices with NR SCG or NR support; it is only read through isAltModeEnabled.
     */
    private static final boolean ALT_MODE = FeatureFlags.nrScgSupported || FeatureFlags.nrSupported;

    /**
     * When set, the LowTput condition follows the ambient and low thermal zone states.
     */
    public static boolean forcedLowPower = false;

    // Scenario/state flags
    private boolean tputLimited = false;
    private boolean tputThrottled = false;
    private boolean batLow = false;
    /**
     * Set from the screen-on state in setupRetry; while set without nrScgActive, the base LowTput
     * condition is off and isBelowThreshold uses the 2.0 limit.
     */
    private boolean ambientHot = false;
    /**
     * Set from the lid-closed state; it cancels the ambientHot effect in isBelowThreshold, in the
     * LowTput condition and in the override.
     */
    private boolean nrScgActive = false;
    private boolean thermalHigh = false;
    private boolean pwrSaveFlag = false;
    private boolean lowLight = false;
    private boolean lowThermalZone = false;
    private boolean wifiActive = false;
    private boolean gameMode = false;

    // Scores compared with the thresholds, starting above THRESHOLD_40
    private double tempScore = THRESHOLD_40 + 1.0;
    /**
     * Starting one above THRESHOLD_40 makes every threshold check fail until real scores are
     * stored, since 41 is above 40, 15 and 2.
     */
    private double tputScore = THRESHOLD_40 + 1.0;

    // Conditions of the LowBat state
    private boolean batteryLevelOk = false;
    /**
     * The three LowBat conditions must all be true for LowBat; refreshLowModeState reads them and
     * unregisterLowModeListeners clears them.
     */
    private boolean cpuOk = false;
    private boolean gpuOk = false;
    /**
     * Another trigger of the LowTput override in applyLowModeState, next to lowLight and
     * forcedLowPower.
     */
    boolean forceLowMode;
    /**
     * Tells whether the LowBat listeners are registered; setLowBatEnabled changes it only on a
     * real change.
     */
    private boolean lowBatEnabled = false;

    /**
     * Last value of the throttle-without-LowBat condition; the delayed task is posted or cancelled
     * only when this value changes.
     */
    boolean delayedPending;
    /**
     * LowBat value at the last evaluation, so the toast appears only when LowBat goes from false
     * to true.
     */
    private boolean lowBatPosted = false;

    // Listeners
    private TrafficEventBase throttleListener;
    private ScreenStateProviderBase dataListener;
    private AbstractHotspotGenerator thermalListener;
    private UsbProviderBase powerListener;
    private AbstractFiveGProvider displayListener;
    private ThermalSnapshotListener ambientListener;
    private AppResumeProviderBase packageListener;
    private BatteryStatusGeneratorBase batteryListener;
    private AllowedNetworkTypesGenerator cpuListener;
    private AbstractLteFallbackProvider gpuListener;
    private SubscriptionGenerator sensorListener;
    private LidBaseFeature scgListener;

    // Delayed task
    Runnable delayedTask;

    public LowPerformanceController(Context ctx, Handler h) {
        lowBatEnabled = false;

        throttleListener = new GraphUpdater(this);
        dataListener = new DisplayStateListener2(this);
        thermalListener = new SensorListener(this);
        powerListener = new AuxStateListener(this);
        displayListener = new ModeChangeListener(this);
        ambientListener = new AmbientTempListener(this);
        packageListener = new AppChangeListener(this);
        batteryListener = new LowBrightnessListener(this);
        cpuListener = new LrrListener(this);
        gpuListener = new ConfigChangeListener(this);
        sensorListener = new ActiveIdsListener(this);
        scgListener = new StateEventListener(this);
        // All listeners are created before the feature check, so they exist even when none of them
        // is registered.
        delayedTask = new DeferredRefreshTask(this);

        // Default: LowTputSupported / LowBatSupported
        if (FeatureFlags.lowTputSupported || FeatureFlags.lowBatSupported) {
            // Context and handler are assigned only in this branch; applyLowModeState,
            // setLowBatEnabled and the throttle rule setup use them, so they depend on this branch
            // having run.
            this.context = ctx;
            // Assigned before the rule setup below, because setupLowBatRuleWithThrottle passes the
            // handler to its policy.
            this.handler = h;

            // LowTput rule setup (createSnapshot + LRP)
            setupLowTputRule();

            // Setup LowBat Rule
            setupLowBatRule();

            // A null lookup result leaves powerController null, and applyLowModeState then skips
            // the bit updates.
            powerController = (CpLowModeController) ThermalRestrictionManager
                    .getInstance(ctx, null)
                    .getRestriction("CpLowMode");

            MonitorManager pm = MonitorManager.getInstance(ctx);
            boolean fallbackEnabled = CscFeatureUtil.isLteFallbackEnabled();
            boolean scenarioEnabled = SsrmSettingsEngine.getInstance()
                    .isScenarioEnabled(LOW_TPUT_SCENARIO);
            // The LowTput listeners are attached only when CSC does not disable LTE fallback and
            // the LowTput scenario is enabled.
            if (fallbackEnabled && scenarioEnabled) {
                setupRetry(pm);
            }
            boolean lowBatScenario = SsrmSettingsEngine.getInstance().isScenarioEnabled("LowBat");
            if (lowBatScenario) {
                pm.processEvent(sensorListener);
                // Slot 0 alone decides whether the LowBat listeners are registered at start;
                // lowBatEnabled is false here, so a true value registers them.
                setLowBatEnabled(CarrierFeatureUtil.isLteFallbackMode(0));
            }
            ThermalManager.logSetting("LowTput: " + fallbackEnabled + ", " + scenarioEnabled + " / LowBat: " + lowBatEnabled + ", " + lowBatScenario + " / off(" + THRESHOLD_40 + "),"
                    + " on(" + 2.0 + ", " + 2.0 + ")");
            // Runs once after all initial states are read, so the first forwarded states reflect
            // them.
            applyLowModeState();
        }
    }

    /**
     * These static bridges give other package classes the private threshold checks and the
     * re-evaluation.
     */
    static boolean strictLimitReached(LowPerformanceController ctrl) {
        return ctrl.isBelowMidThreshold();
    }

    static boolean lowLimitReached(LowPerformanceController ctrl) {
        return ctrl.isBelowLowThreshold();
    }

    /**
     * Re-evaluates the LowTput/LowBat states.
     */
    static void refreshLowTput(LowPerformanceController ctrl) {
        ctrl.applyLowModeState();
    }

    static boolean isAltModeEnabled() {
        return ALT_MODE;
    }

    static double baseThreshold() {
        return THRESHOLD_40;
    }

    /**
     * Value of the LowBat throttle policy:
     * 10 on lteOnly/nrOnly devices, else 3 with DL throttling, else 2.
     */
    private final int getThrottleLevel() {
        // Example: a device with neither lteOnly nor nrOnly, with DL throttling supported and not
        // disabled, gets 3; the same device with DL throttling disabled gets 2.
        if (!FeatureFlags.lteOnly && !FeatureFlags.nrOnly) {
            if (FeatureFlags.dlThrottleSupported && !FeatureFlags.dlThrottleDisabled) {
                return 3;
            } else {
                return 2;
            }
        } else {
            return 10;
        }
    }

    /**
     * Resolves the policy name (throttle / scg) depending on the device.
     */
    private final String getThrottleName() {
        // Uses the same lteOnly and nrOnly test as getThrottleLevel, so the policy name and its
        // value follow the same device type.
        return (!FeatureFlags.lteOnly && !FeatureFlags.nrOnly) ? "DLThrot" : "NRscg";
    }

    /**
     * Registers the LowBat scenario, with a throttle policy where supported.
     */
    private void setupLowBatRule() {
        // The throttle variant needs throttle support and no legacyLowBat flag; otherwise the
        // LowBat rule gets no child policy.
        if (FeatureFlags.throttleSupported && !FeatureFlags.legacyLowBat) {
            setupLowBatRuleWithThrottle();
        } else {
            setupBasicLowBatRule();
        }
    }

    /**
     * Basic LowBat rule.
     */
    private void setupBasicLowBatRule() {
        SsrmSettingsEngine engine = SsrmSettingsEngine.getInstance();
        // An already enabled LowBat scenario is left unchanged.
        if (!engine.isScenarioEnabled("LowBat")) {
            ScenarioBuilder scenario = engine.createSnapshot();
            scenario.setName("LowBat").setPriority(1).setExpression("LRP");
            PowerRule builtRule = scenario.build();
            if (builtRule != null) {
                engine.registerListener("LowBat", builtRule);
            }
        }
    }

    /**
     * LowBat rule with a throttle policy.
     */
    private void setupLowBatRuleWithThrottle() {
        SsrmSettingsEngine engine = SsrmSettingsEngine.getInstance();
        if (!engine.isScenarioEnabled("LowBat")) {
            ScenarioBuilder scenario = engine.createSnapshot();
            scenario.setName("LowBat").setPriority(1).setExpression("LRP");
            PowerRule builtRule = scenario.build();
            if (builtRule != null) {
                RequestBuilder policy = engine.createRecorder();
                // One temperature entry, 380, paired with one threshold value from
                // getThrottleLevel; the handler must already be set when this runs.
                policy.setName(getThrottleName())
                        .setHandler(handler)
                        .parseExpressions(scenario.getTemperatures(), "380")
                        .setThresholds(new int[]{getThrottleLevel()});
                ThermalPolicy builtPolicy = policy.build();
                // LowBat is registered only together with its throttle policy; if the policy fails
                // to build, no LowBat rule is registered at all.
                if (builtPolicy != null) {
                    builtRule.addChild(builtPolicy);
                    engine.registerListener("LowBat", builtRule);
                }
            }
        }
    }

    /**
     * LowTput rule config (create + rule).
     */
    private void setupLowTputRule() {
        SsrmSettingsEngine engine = SsrmSettingsEngine.getInstance();
        if (!engine.isScenarioEnabled("LowTput")) {
            ScenarioBuilder builder = engine.createSnapshot();
            builder.setName("LowTput").setPriority(1).setExpression("LRP");
            PowerRule builtRule = builder.build();
            if (builtRule != null) {
                engine.registerListener("LowTput", builtRule);
            }
        }
    }

    /**
     * Removes the LowBat listeners and clears their conditions.
     */
    private void unregisterLowModeListeners(MonitorManager pm) {
        pm.handleEvent(batteryListener);
        pm.handleEvent(cpuListener);
        pm.handleEvent(gpuListener);
        // Clearing the conditions makes lowBatOk false on the next evaluation instead of keeping
        // stale values.
        batteryLevelOk = false;
        cpuOk = false;
        gpuOk = false;
    }

    /**
     * Both scores at or below the threshold: 2.0 while ambientHot without nrScgActive, else THRESHOLD_40.
     */
    private boolean isBelowThreshold(boolean lowThroughputMode) {
        boolean isCriticalState;

        // Example with THRESHOLD_40 at 40.0: scores of 30 and 10 pass normally, but fail while
        // ambientHot is set without nrScgActive, because both must then be at most 2.0.
        if (ambientHot && !nrScgActive) {
            isCriticalState = lowThroughputMode
                    ? (tempScore <= 2.0 && tputScore <= 2.0)
                    : (tempScore <= 2.0 && tputScore <= 2.0);
        } else {
            isCriticalState = (tempScore <= THRESHOLD_40 && tputScore <= THRESHOLD_40);
        }
        return isCriticalState;
    }

    private boolean isBelowMidThreshold() {
        // Unlike the other two checks, ambientHot and nrScgActive play no part here.
        return tempScore <= THRESHOLD_LOW && tputScore <= THRESHOLD_LOW;
    }

    private boolean isBelowLowThreshold() {
        // Returns false whenever ambientHot is set, whatever nrScgActive is.
        if (ambientHot)
            return false;

        return tempScore <= THRESHOLD_15 && tputScore <= THRESHOLD_15;
    }

    private void showLowTputToast() {
        // Wrapped in a light device-default theme and shown for the long duration; the text comes
        // from a resource looked up by its id.
        Toast.makeText(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light),
                context.getText(17042456).toString(),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Registers the LowBat listeners and reads their initial states.
     */
    private void refreshLowModeState(MonitorManager pm) {
        // Each processEvent result may be null, and a null state leaves that condition unchanged.
        ChargeEvent batteryStatus = (ChargeEvent) pm.processEvent(batteryListener);
        if (batteryStatus != null) {
            // A level of 15 or less counts; for example, 15 sets the flag and 16 clears it.
            batteryLevelOk = (batteryStatus.getLevel() <= 15);
        }
        // cpuOk follows whether NR is among the allowed network types, and gpuOk below follows the
        // LTE fallback state.
        AllowedNetworkTypesEvent cpuStatus = (AllowedNetworkTypesEvent) pm.processEvent(cpuListener);
        if (cpuStatus != null) {
            cpuOk = cpuStatus.hasNrAllowed();
        }
        LteFallbackState gpuStatus = (LteFallbackState) pm.processEvent(gpuListener);
        if (gpuStatus != null) {
            gpuOk = gpuStatus.getEnabled();
        }
    }

    /**
     * Registers the LowTput listeners and reads their initial states.
     */
    private void setupRetry(MonitorManager pm) {
        // The throttle listener runs on a 10 second polling interval and is not driven by events.
        pm.onPollingTick(throttleListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        ScreenStateEvent displayState = (ScreenStateEvent) pm.processEvent(dataListener);
        if (displayState != null) {
            // ambientHot takes the screen-on state.
            ambientHot = displayState.isScreenOn();
        }
        pm.processEvent(packageListener);
        // thermalHigh takes the hotspot state, pwrSaveFlag the RNDIS state and lowLight the auto
        // switch state; thermalHigh and pwrSaveFlag each block the base LowTput condition.
        HotspotStatus hotspotStatus = (HotspotStatus) pm.processEvent(thermalListener);
        if (hotspotStatus != null) {
            thermalHigh = hotspotStatus.isHotspotEnabled();
        }
        UsbState usbState = (UsbState) pm.processEvent(powerListener);
        if (usbState != null) {
            pwrSaveFlag = usbState.isRndisEnabled();
        }
        AutoSwitchState autoSwitchState = (AutoSwitchState) pm.processEvent(displayListener);
        if (autoSwitchState != null) {
            lowLight = autoSwitchState.getEnabled();
        }
        // Temperature listener only with the AmbLow scenario
        if (SsrmSettingsEngine.getInstance().isScenarioEnabled("AmbLow")) {
            ThermalTemperatureSnapshot ambientSnapshot = (ThermalTemperatureSnapshot) pm.processEvent(ambientListener);
            if (ambientSnapshot != null) {
                // The initial snapshot goes through the listener's own handler, so it is applied
                // the same way as later events.
                ambientListener.onEventOccurred(ambientSnapshot);
            }
        }
        // LID state listener only on some device types
        boolean bypassCondition = (FeatureFlags.cellularSupported || FeatureFlags.nrCarrier
                || FeatureFlags.nrSignal) ? false : true;
        // The lid listener is attached only when at least one of cellularSupported, nrCarrier or
        // nrSignal is set; otherwise nrScgActive stays false.
        if (!bypassCondition) {
            GarsaNorEvent scgStatus = (GarsaNorEvent) pm.processEvent(scgListener);
            if (scgStatus != null) {
                nrScgActive = scgStatus.isLidClosed();
            }
        }
    }

    /**
     * Only stores the shared static flag; the new value takes effect at the next applyLowModeState
     * of any instance.
     */
    public static void setForcedLowPower(boolean enabled) {
        forcedLowPower = enabled;
    }

    /**
     * Combines the flags into the LowTput/LowBat states, sets the CpLowMode bits
     * and forwards the states.
     */
    private void applyLowModeState() {
        // Low battery
        boolean lowBatOk = (cpuOk && gpuOk && batteryLevelOk);

        // LowTput condition
        boolean lowTputOk = (!(ambientHot && !nrScgActive)
                && tputLimited
                && !thermalHigh
                && !pwrSaveFlag);

        // Throttle condition
        boolean throttleOk = (lowTputOk && tputThrottled);

        // Independent of the other two states: it needs only batLow and wifiActive.
        boolean lowTputToBat = (batLow && wifiActive);

        // Covers the case the base condition excludes. With lowLight (where supported),
        // forcedLowPower or forceLowMode, and ambientHot set without nrScgActive, LowTput needs
        // only tputLimited and no lowThermalZone. throttleOk was computed before this point, so it
        // keeps the base condition.
        if (((FeatureFlags.lowLightSupported && lowLight)
                || forcedLowPower
                || forceLowMode) && ambientHot && !nrScgActive) {
            lowTputOk = tputLimited && !lowThermalZone;
        }
        // power rule reapplied
        if (powerController != null) {
            // Each state uses its own bit value, 2, 4 or 32, and sets or clears only that bit.
            if (lowBatOk) {
                powerController.setBits((short) 2);
            } else {
                powerController.clearBits((short) 2);
            }
            if (lowTputOk) {
                powerController.setBits((short) 4);
            } else {
                powerController.clearBits((short) 4);
            }
            if (lowTputToBat) {
                powerController.setBits((short) 32);
            } else {
                powerController.clearBits((short) 32);
            }
        }
        // Example: with LowBat false and throttleOk true, delayedPending turns on and the task is
        // posted for 60000 ms; if LowBat later turns true, the task is cancelled and the debug
        // flag cleared.
        if (delayedPending != (!lowBatOk && throttleOk)) {
            delayedPending = !lowBatOk && throttleOk;
            if (delayedPending) {
                // Removing first keeps at most one pending post of the task.
                handler.removeCallbacks(delayedTask);
                handler.postDelayed(delayedTask, 60000L);
            } else {
                handler.removeCallbacks(delayedTask);
                if (powerController != null) {
                    powerController.setDebugFlag(false);
                }
            }
        }
        // Scenario state forwarding
        ServiceHolder.forwardStatus(LOW_TPUT_SCENARIO, (lowBatOk || !lowTputOk) ? false : true);
        // LowTput, forwarded just above, is true only when lowTputOk holds and lowBatOk does not,
        // so LowBat takes precedence.
        ServiceHolder.forwardStatus("LowBat", lowBatOk);
        if (lowBatPosted != lowBatOk) {
            if (lowBatOk) {
                // Posted to the main thread, where a Toast can be shown; it runs once for each
                // false to true change of LowBat.
                context.getMainThreadHandler().post(this::showLowTputToast);
            }
            lowBatPosted = lowBatOk;
        }
    }

    /**
     * The static accessors below expose private fields to package classes. The setters only store
     * a value, so refreshLowTput must follow for a change to reach the bits and the forwarded
     * states.
     */
    static Context getContext(LowPerformanceController ctrl) {
        return ctrl.context;
    }

    static CpLowModeController getPowerController(LowPerformanceController ctrl) {
        return ctrl.powerController;
    }

    static Handler getHandler(LowPerformanceController ctrl) {
        return ctrl.handler;
    }

    static boolean isWifiActive(LowPerformanceController ctrl) {
        return ctrl.wifiActive;
    }

    static boolean isLowThermalZone(LowPerformanceController ctrl) {
        return ctrl.lowThermalZone;
    }

    static boolean isGameMode(LowPerformanceController ctrl) {
        return ctrl.gameMode;
    }

    static boolean isTputLimited(LowPerformanceController ctrl) {
        return ctrl.tputLimited;
    }

    static boolean isAmbientHot(LowPerformanceController ctrl) {
        return ctrl.ambientHot;
    }

    static void setCpuOk(LowPerformanceController ctrl, boolean v) {
        ctrl.cpuOk = v;
    }

    static void setLowLight(LowPerformanceController ctrl, boolean v) {
        ctrl.lowLight = v;
    }

    static void setWifiActive(LowPerformanceController ctrl, boolean v) {
        ctrl.wifiActive = v;
    }

    static void setLowThermalZone(LowPerformanceController ctrl, boolean v) {
        ctrl.lowThermalZone = v;
    }

    static void setGameMode(LowPerformanceController ctrl, boolean v) {
        ctrl.gameMode = v;
    }

    static void setNrScgActive(LowPerformanceController ctrl, boolean v) {
        ctrl.nrScgActive = v;
    }

    static void setBatteryLevelOk(LowPerformanceController ctrl, boolean v) {
        ctrl.batteryLevelOk = v;
    }

    static void setGpuOk(LowPerformanceController ctrl, boolean v) {
        ctrl.gpuOk = v;
    }

    static void setTputLimited(LowPerformanceController ctrl, boolean v) {
        ctrl.tputLimited = v;
    }

    static void setBatLow(LowPerformanceController ctrl, boolean v) {
        ctrl.batLow = v;
    }

    static void setTputThrottled(LowPerformanceController ctrl, boolean v) {
        ctrl.tputThrottled = v;
    }

    static void setTempScore(LowPerformanceController ctrl, double v) {
        ctrl.tempScore = v;
    }

    static void setAmbientHot(LowPerformanceController ctrl, boolean v) {
        ctrl.ambientHot = v;
    }

    static void setThermalHigh(LowPerformanceController ctrl, boolean v) {
        ctrl.thermalHigh = v;
    }

    static void setTputScore(LowPerformanceController ctrl, double v) {
        ctrl.tputScore = v;
    }

    static void setPwrSaveFlag(LowPerformanceController ctrl, boolean v) {
        ctrl.pwrSaveFlag = v;
    }

    /**
     * Passes its flag as the lowThroughputMode argument of isBelowThreshold.
     */
    static boolean passesThreshold(LowPerformanceController ctrl, boolean gameMode) {
        return ctrl.isBelowThreshold(gameMode);
    }

    /**
     * Registers or removes the LowBat listeners when the state changes.
     */
    public void setLowBatEnabled(boolean enabled) {
        // Only a real change registers or removes listeners, so repeated calls with the same value
        // do nothing; this method does not re-evaluate the states, so the caller must refresh them
        // afterwards.
        if (lowBatEnabled != enabled) {
            MonitorManager pm = MonitorManager.getInstance(context);
            if (enabled) {
                refreshLowModeState(pm);
            } else {
                unregisterLowModeListeners(pm);
            }
            lowBatEnabled = enabled;
        }
    }
}

/*
 * Coordinates overheat responses. Listeners registered through MonitorManager write device state
 * into package-visible fields, and checkTargets tests each configured ThresholdTarget from the
 * policy ratios by its numeric id. Tripped ids are kept in activeTargets through updateTarget,
 * which calls updateAppKill to pick a visible app, show a dialog and post killRunnable after
 * pollIntervalMs. Other targets toggle multi-window, the safety-standard scenario, the throttle
 * level or the DEX runnable. Static accessors give the task classes and LtbSensorController access
 * to private state.
 */
package overheat;

import app.manager.ThermalFeatureFlags;
import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import app.setup.ProvisionState;
import app.thermal.ThermalManager;
import app.thermal2.ThermalRestrictionManager;
import app.thermal2.Limiter;
import app.thermal2.SsrmSettingsEngine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.input.IInputManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Pair;
import android.view.Display;

import com.samsung.android.app.SemMultiWindowManager;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.settings.PolicyXmlParser;
import com.sec.android.rensarix.thermal.bigdata.OverheatMonitor;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class OverheatController {
    /**
     * Ids of tripped targets, in insertion order and without duplicates. Index 0 chooses the
     * dialog kind and the target name that updateAppKill logs.
     */
    ArrayList activeTargets;
    final String dexAppKilledAction;
    final String packageKey;
    final String ssrmPermission;
    DexSupportListener dexSupportListener;
    DexStateListener dexStateListener;
    FlagStateListener flagStateListener;
    UsageListener usageListener;
    ThermalStatusListener thermalStatusListener;
    RecentAppsListener recentAppsListener;
    SecondaryStateListener secondaryStateListener;
    PostRunnableListener postRunnableListener;
    ForegroundAppListener foregroundListener;
    LockedAppListener lockedAppListener;
    /**
     * Posted at once on a high DEX reading and 300000 ms after DEX trips.
     */
    Runnable dexStateRunnable;
    Runnable updateStateRunnable;
    /**
     * Whether the app-kill sequence is running; updateAppKill only acts when the requested state
     * differs from it.
     */
    private boolean appKillActive;
    private Context context;
    boolean dexActive;
    private DisplayManager displayManager;
    /**
     * GDM target (6) engaged; the isAppKillTargetActive accessor returns this flag.
     */
    private boolean gdmActive;
    private boolean gdmLtbActive;
    /**
     * Count of consecutive checkTargets passes with the GDM condition met; any miss resets it.
     */
    private int gdmCount;
    private Handler handler;
    private PowerManager powerManager;
    private SemMultiWindowManager multiWindowManager;
    private IInputManager inputManager;
    private PackageManager packageManager;
    /**
     * Gate for checkTargets. It starts false and is changed only through setEnabled.
     */
    private boolean killEnabled;
    /**
     * Policy targets keyed by id; only configured ids are present, so code checks containsKey
     * before reading a key.
     */
    private HashMap thresholdTargets;
    private Limiter throttle;
    /**
     * Created only when target 1 is configured, and null otherwise.
     */
    private LtbSensorController ltbController;
    /**
     * Cleared by LtbSensorController on LTB release. While set, GDM counting stops and packages
     * allowed by the LTB controller are not chosen for killing.
     */
    private boolean lowTempPending;
    private boolean multiWindowOn;
    private OverheatDialogManager appKiller;
    private boolean safetyStandardActive;
    private String killTargetPackage;
    /**
     * Delay before killRunnable runs, also passed to the dialogs. Dialogs are skipped when it
     * equals 1000.
     */
    private static int pollIntervalMs = 20000;
    static String TAG = "O";
    public static boolean overheatEnabled;
    Runnable killRunnable;
    Runnable resetTask;
    Runnable enableTask;
    boolean stabilizerMode;
    /**
     * Airplane-mode setting saved before applySafetyStandard forces it on, and restored on
     * release.
     */
    int savedAirplaneMode;
    boolean airplaneToggled;
    /**
     * The flags from here down are written by the listener classes on event delivery and read by
     * checkTargets, updateAppKill and LtbSensorController.
     */
    boolean gearVrActive;
    boolean vrActive;
    boolean lteActive;
    boolean hotspotEnabled;
    boolean provisioned;
    boolean desktopMode;
    boolean mitaVik;
    String foregroundPackage;
    boolean projecting;

    /**
     * The handler is built before registerListeners because the dialog manager receives it and
     * PostRunnableListener posts to it.
     */
    public OverheatController(HandlerThread handlerThread, Context context) {
        killEnabled = false;
        thresholdTargets = new HashMap();
        multiWindowOn = false;
        lowTempPending = false;
        dexActive = false;
        gdmCount = 0;
        gdmActive = false;
        gdmLtbActive = false;
        safetyStandardActive = false;
        appKillActive = false;
        killTargetPackage = "";
        activeTargets = new ArrayList();
        dexAppKilledAction = "com.samsung.intent.action.DEX_APP_KILLED";
        packageKey = "package";
        ssrmPermission = "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION";
        stabilizerMode = false;
        dexStateRunnable = new DexStateRunnable(this);
        savedAirplaneMode = 0;
        airplaneToggled = false;
        killRunnable = new KillAppTask(this);
        resetTask = new ResetOverheatTask(this);
        enableTask = new EnableOverheatTask(this);
        updateStateRunnable = new UpdateStateTask(this);
        gearVrActive = false;
        vrActive = false;
        lteActive = false;
        hotspotEnabled = false;
        provisioned = false;
        desktopMode = false;
        mitaVik = false;
        // Starts empty rather than null, so the equals call in applySafetyStandard works before
        // any event arrives.
        foregroundPackage = "";
        projecting = false;
        this.context = context;
        handler = new Handler(handlerThread.getLooper());
        appKiller = OverheatDialogManager.getInstance(context, handler);
        // Registration also reads the current provisioning state.
        registerListeners();
        powerManager = (PowerManager) context.getSystemService("power");
        inputManager = IInputManager.Stub.asInterface(ServiceManager.checkService("input"));
        packageManager = context.getPackageManager();
        displayManager = (DisplayManager) context.getSystemService("display");
        // Replaces the empty map with the policy targets.
        thresholdTargets = PolicyXmlParser.getInstance().getPolicyState().getRatios();
        throttle = ThermalRestrictionManager.getInstance(context, handler).getRestriction("CameraStart");
        multiWindowManager = new SemMultiWindowManager();
        // Multi-window starts enabled; checkTargets disables it while the MW target is tripped.
        multiWindowManager.setMultiWindowEnabled("SSRM", true);
        if (thresholdTargets.containsKey(1)) {
            ltbController = new LtbSensorController(this);
        }
        String ltbSensorName = "";
        // The LTB property is the target's sensor list followed by the checker's sensor name.
        // ltbController is non-null here because it was created under the same key check.
        if (thresholdTargets.containsKey(1)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(((ThresholdTarget) thresholdTargets.get(1)).describeActiveSensors());
            sb2.append(ltbController.getSensorName());
            ltbSensorName = sb2.toString();
        }
        String ssSensorConfig = thresholdTargets.containsKey(2) ? ((ThresholdTarget) thresholdTargets.get(2)).describeActiveSensors()
                : "";
        // Both properties are written every time, with an empty string when the target is absent.
        SystemProperties.set("dev.rensarix.ltb", ltbSensorName);
        SystemProperties.set("dev.rensarix.ss", ssSensorConfig);
        // enableTask first runs 120000 ms after construction.
        handler.postDelayed(enableTask, 120000);
    }

    /**
     * These static accessors let the task and listener classes in this package read and write
     * private state; they add no checks.
     */
    static ArrayList getActiveTargets(OverheatController overheatController) {
        return overheatController.activeTargets;
    }

    static Context getContext(OverheatController overheatController) {
        return overheatController.context;
    }

    static DisplayManager getDisplayManager(OverheatController overheatController) {
        return overheatController.displayManager;
    }

    static HashMap getThresholdTargets(OverheatController overheatController) {
        return overheatController.thresholdTargets;
    }

    static Handler getHandler(OverheatController overheatController) {
        return overheatController.handler;
    }

    static IInputManager getInputManager(OverheatController overheatController) {
        return overheatController.inputManager;
    }

    static boolean isGdmLtbActive(OverheatController overheatController) {
        return overheatController.gdmLtbActive;
    }

    static boolean isAppKillTargetActive(OverheatController overheatController) {
        return overheatController.gdmActive;
    }

    static Limiter getThrottle(OverheatController overheatController) {
        return overheatController.throttle;
    }

    static boolean isLowTempPending(OverheatController overheatController) {
        return overheatController.lowTempPending;
    }

    static OverheatDialogManager getAppKiller(OverheatController overheatController) {
        return overheatController.appKiller;
    }

    static PowerManager getPowerManager(OverheatController overheatController) {
        return overheatController.powerManager;
    }

    static String getTargetPackage(OverheatController overheatController) {
        return overheatController.killTargetPackage;
    }

    static void setEnabled(OverheatController overheatController, boolean enabled) {
        overheatController.killEnabled = enabled;
    }

    static void setLowTempPending(OverheatController overheatController, boolean pending) {
        overheatController.lowTempPending = pending;
    }

    static void setAppKillActive(OverheatController overheatController, boolean active) {
        overheatController.appKillActive = active;
    }

    /**
     * Maps a policy target name to its key, so "GDMLTB" gives 7. Unknown names are logged and give
     * -1. A null name throws NullPointerException from the string switch.
     */
    public static int getTargetId(String str) {
        switch (str) {
            case "MW":
                return 0;
            case "SS":
                return 2;
            case "DEX":
                return 4;
            case "GDM":
                return 6;
            case "LCD":
                return 3;
            case "LTB":
                return 1;
            case "GDMLTB":
                return 7;
            default:
                RensarixLog.logDebugTagged(TAG, "can't find OVT complex target - " + str);
                return -1;
        }
    }

    /**
     * Runs only on a state change when a handler exists. Turning on picks a kill target. Turning
     * off releases only when no target remains; otherwise it logs the first remaining target and
     * leaves appKillActive true.
     */
    void updateAppKill(boolean active) {
        if (appKillActive != active && handler != null) {
            if (active) {
                HashMap visibleTaskPairs = ProcessManager.getVisibleTaskPairs();
                HashMap homePackages = CarrierFeatures.getHomePackages(context);
                killTargetPackage = "";
                Display display = null;
                // Each visible task is scanned, and the last one passing every exclusion wins
                // because later matches overwrite the package and display. It excludes projection,
                // home packages, navigation apps, active VR, OVT exceptions, LTB-allowed packages
                // while pending, and packages whose state is protected for the pair's second
                // value.
                for (String str : (Set<String>) visibleTaskPairs.keySet()) {
                    if (!projecting && !homePackages.containsKey(str) && !AppPolicyManager.isNavigation(str) && !gearVrActive && !vrActive && !AppPolicyManager.isOvtExcepted(str) && (!lowTempPending || !ltbController.isPackageAllowed(str))) {
                        PackageManager packageManager2 = packageManager;
                        if (packageManager2 == null || !packageManager2.isPackageStateProtected(str, (Integer) ((Pair) visibleTaskPairs.get(str)).second)) {
                            killTargetPackage = str;
                            display = displayManager.getDisplay((Integer) ((Pair) visibleTaskPairs.get(str)).first);
                        }
                    }
                }
                // With no candidate or no display, the method retries through resetTask in 60000
                // ms and still marks the sequence active, so later true requests are ignored until
                // it is reset.
                if (killTargetPackage == null || killTargetPackage.equals("") || display == null) {
                    handler.removeCallbacks(resetTask);
                    handler.postDelayed(resetTask, 60000);
                    appKillActive = active;
                    return;
                }
                // With the default 20000 the dialogs show. When target 2 (SS) or 4 (DEX) heads
                // activeTargets, the alternate dialog pair is used; other targets get the kill
                // dialog that runs killRunnable.
                if (pollIntervalMs != 1000) {
                    if (((Integer) activeTargets.get(0)).intValue() == 2 || ((Integer) activeTargets.get(0)).intValue() == 4) {
                        appKiller.dismissVzwWarningDialog();
                        appKiller.showVzwKillDialog(killTargetPackage, display, pollIntervalMs);
                    } else {
                        appKiller.dismissWarningDialog();
                        appKiller.showOverheatKillDialog(killTargetPackage, display, pollIntervalMs, killRunnable);
                    }
                }
                // killRunnable is re-posted, replacing any pending post, to run after
                // pollIntervalMs; this needs a ThermalManager instance.
                if (!(ThermalManager.getInstance() == null || activeTargets.isEmpty())) {
                    OverheatMonitor.reportCmht(1);
                    handler.removeCallbacks(killRunnable);
                    handler.postDelayed(killRunnable, (long) pollIntervalMs);
                    StringBuilder sb = new StringBuilder();
                    sb.append(">>> Overheat App Kill warning : ");
                    sb.append(((ThresholdTarget) thresholdTargets.get(activeTargets.get(0))).name);
                    sb.append(":");
                    sb.append(((ThresholdTarget) thresholdTargets.get(activeTargets.get(0))).toString());
                    ThermalManager.logSetting(sb.toString());
                }
            } else if (!activeTargets.isEmpty()) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(">>> Overheat App Kill caller : ");
                sb2.append(((ThresholdTarget) thresholdTargets.get(activeTargets.get(0))).name);
                ThermalManager.logSetting(sb2.toString());
                return;
            } else {
                ThermalManager.logSetting(">>> Overheat App Kill release");
                // Final release cancels pending kill and reset tasks and sets the throttle level
                // to -1.
                handler.removeCallbacks(killRunnable);
                handler.removeCallbacks(resetTask);
                throttle.applyLevel(-1);
            }
            appKillActive = active;
        }
    }

    /**
     * Adds or removes the id without duplicates, then forwards the same flag to updateAppKill. The
     * Integer argument makes remove match by value rather than by index.
     */
    void updateTarget(boolean active, Integer target) {
        boolean contains = activeTargets.contains(target);
        if (active) {
            if (!contains) {
                activeTargets.add(target);
            }
        } else if (contains) {
            activeTargets.remove(target);
        }
        updateAppKill(active);
    }

    /**
     * Tests configured targets in a fixed order: MW (0), GDM (6), GDM-LTB (7), LTB (1), SS (2),
     * DEX (4). Nothing runs in test mode, before killEnabled is set, or before provisioning.
     */
    public void checkTargets() {
        StringBuilder sb;
        StringBuilder sb2;
        if (!ThermalFeatureFlags.testMode && killEnabled && provisioned) {
            if (thresholdTargets.containsKey(0)) {
                // Each checkCondition call gets the target's current state, so the trip test
                // applies while the target is off and the release test while it is on.
                boolean checkCondition = ((ThresholdTarget) thresholdTargets.get(0)).checkCondition(multiWindowOn);
                if (!(multiWindowManager == null || checkCondition == multiWindowOn)) {
                    multiWindowOn = checkCondition;
                    multiWindowManager.setMultiWindowEnabled("SSRM", !checkCondition);
                    if (ThermalManager.getInstance() != null) {
                        sb2 = new StringBuilder();
                        sb2.append(">>> MultiWindow state : ");
                        sb2.append(!checkCondition);
                        sb2.append(", MW:");
                        sb2.append(((ThresholdTarget) thresholdTargets.get(0)).toString());
                        ThermalManager.logSetting(sb2.toString());
                    }
                }
            }
            if (thresholdTargets.containsKey(6)) {
                boolean checkCondition2 = ((ThresholdTarget) thresholdTargets.get(6)).checkCondition(gdmActive);
                // Counting pauses without touch lock or while low-temp is pending. Once GDM is
                // engaged, the first failed check releases it with no count.
                if (!gdmActive) {
                    // The condition has to hold for 180 consecutive checks before GDM is engaged
                    if (checkCondition2 && GameLockManager.isTouchLockedState() && !lowTempPending) {
                        gdmCount++;
                    } else {
                        gdmCount = 0;
                    }
                    checkCondition2 &= gdmCount >= 180;
                    if (checkCondition2) {
                        updateTarget(checkCondition2, 6);
                        gdmActive = checkCondition2;
                        gdmCount = 0;
                        if (ThermalManager.getInstance() != null) {
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append(">>> GDM(30 min) status : ");
                            sb3.append(checkCondition2);
                            sb3.append(", GDM:");
                            sb3.append(((ThresholdTarget) thresholdTargets.get(6)).toString());
                            ThermalManager.logSetting(sb3.toString());
                        }
                    }
                } else if (!checkCondition2) {
                    updateTarget(checkCondition2, 6);
                    gdmActive = checkCondition2;
                    if (ThermalManager.getInstance() != null) {
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(">>> GDM(30 min) status : ");
                        sb4.append(checkCondition2);
                        sb4.append(", GDM:");
                        sb4.append(((ThresholdTarget) thresholdTargets.get(6)).toString());
                        ThermalManager.logSetting(sb4.toString());
                    }
                }
            }
            if (thresholdTargets.containsKey(7)) {
                boolean checkCondition3 = ((ThresholdTarget) thresholdTargets.get(7)).checkCondition(gdmLtbActive);
                if (!gdmLtbActive) {
                    // Unlike GDM, this target engages on the first qualifying check, with touch
                    // lock and no pending low-temp.
                    checkCondition3 &= GameLockManager.isTouchLockedState() && !lowTempPending;
                    if (checkCondition3) {
                        updateTarget(checkCondition3, 7);
                        gdmLtbActive = checkCondition3;
                        if (ThermalManager.getInstance() != null) {
                            StringBuilder sb5 = new StringBuilder();
                            sb5.append(">>> GDM_LTB : ");
                            sb5.append(checkCondition3);
                            sb5.append(", GDM_LTB:");
                            sb5.append(((ThresholdTarget) thresholdTargets.get(7)).toString());
                            ThermalManager.logSetting(sb5.toString());
                        }
                    }
                } else if (!checkCondition3) {
                    updateTarget(checkCondition3, 7);
                    gdmLtbActive = checkCondition3;
                    if (ThermalManager.getInstance() != null) {
                        StringBuilder sb6 = new StringBuilder();
                        sb6.append(">>> GDM_LTB : ");
                        sb6.append(checkCondition3);
                        sb6.append(", GDM_LTB:");
                        sb6.append(((ThresholdTarget) thresholdTargets.get(7)).toString());
                        ThermalManager.logSetting(sb6.toString());
                    }
                }
            }
            if (thresholdTargets.containsKey(1)) {
                // LTB checks and transitions are delegated to ltbController.
                ltbController.checkOverheat();
            }
            if (thresholdTargets.containsKey(2)) {
                boolean checkCondition4 = ((ThresholdTarget) thresholdTargets.get(2)).checkCondition(safetyStandardActive);
                // SS acts only on a change, so applySafetyStandard sees each transition once.
                if (checkCondition4 != safetyStandardActive) {
                    safetyStandardActive = checkCondition4;
                    applySafetyStandard(checkCondition4);
                }
            }
            if (thresholdTargets.containsKey(4)) {
                // DEX needs desktop mode on as well as the DEX target condition.
                boolean dexCondition = desktopMode && ((ThresholdTarget) thresholdTargets.get(4)).checkCondition(dexActive);
                // Fall back from LRP2 to LRP to AP when a sensor reports no value
                Temperature temperature = Temperature.LRP2;
                if (Temperature.LRP2.getRaw() == -999) {
                    temperature = Temperature.LRP;
                    if (Temperature.LRP.getRaw() == -999) {
                        temperature = Temperature.AP;
                    }
                }
                // With the stabilizer component active, DEX holds only at a raw reading of 530 or
                // more, or 510 once stabilizerMode is set. A raw 520 keeps it on in stabilizer
                // mode and off otherwise.
                if (dexCondition && SsrmSettingsEngine.getInstance().isComponentActive("DexStabilizerMode")) {
                    dexCondition = temperature.getRaw() < (stabilizerMode ? 510 : 530) ? false : true;
                }
                // Above a raw 500 from LRP2 or LRP, and before stabilizer mode, dexStateRunnable
                // is moved to run now, replacing any delayed post.
                if (!temperature.name().equals("AP") && dexCondition && !stabilizerMode && temperature.getRaw() > 500) {
                    handler.removeCallbacks(dexStateRunnable);
                    handler.post(dexStateRunnable);
                }
                // On trip, the runnable is scheduled for 300000 ms and the method returns. On
                // release, the runnable is cancelled unless in stabilizer mode, stabilizerMode
                // resets and target 4 is dropped.
                if (dexCondition != dexActive) {
                    dexActive = dexCondition;
                    if (dexCondition) {
                        handler.postDelayed(dexStateRunnable, 300000);
                        return;
                    }
                    if (!stabilizerMode) {
                        handler.removeCallbacks(dexStateRunnable);
                    }
                    stabilizerMode = false;
                    updateTarget(false, 4);
                    if (ThermalManager.getInstance() != null) {
                        sb = new StringBuilder();
                        sb.append(">>> DEX state : ");
                        sb.append(dexActive);
                        sb.append(", DEX:");
                        sb.append(((ThresholdTarget) thresholdTargets.get(4)).toString());
                        ThermalManager.logSetting(sb.toString());
                    }
                }
            }
        }
    }

    /**
     * Sets the OverheatComplexControl scenario. Under the legacy, alt or extra control flags it
     * then registers target 2; otherwise it sets the throttle to 1 or -1 and reports to
     * OverheatMonitor.
     */
    void applySafetyStandard(boolean enable) {
        SsrmSettingsEngine.getInstance().setScenario("OverheatComplexControl", enable);
        int i = 1;
        if (FeatureFlags.legacyControl || FeatureFlags.altControl ||
                FeatureFlags.extraControl) {
            if (FeatureFlags.airplaneModeSupported && (FeatureFlags.camGroupA || FeatureFlags.camGroupB || FeatureFlags.camGroupC)) {
                // Airplane mode is forced on only while the camera app is in front, and the
                // previous setting is saved first. Restore on release is skipped when camGroupB or
                // camGroupC is set, so there the forced mode stays.
                if (enable && foregroundPackage.equals("com.sec.android.app.camera")) {
                    savedAirplaneMode = Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0);
                    Settings.Global.putInt(context.getContentResolver(), "airplane_mode_on", 1);
                    Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                    intent.putExtra("state", 1);
                    context.sendBroadcast(intent);
                    airplaneToggled = true;
                } else if (!enable && airplaneToggled && !FeatureFlags.camGroupC && !FeatureFlags.camGroupB) {
                    Settings.Global.putInt(context.getContentResolver(), "airplane_mode_on", savedAirplaneMode);
                    Intent intent2 = new Intent("android.intent.action.AIRPLANE_MODE");
                    intent2.putExtra("state", savedAirplaneMode);
                    context.sendBroadcast(intent2);
                    airplaneToggled = false;
                }
            }
            updateTarget(enable, 2);
            return;
        }
        Limiter limiter = throttle;
        if (!enable) {
            i = -1;
        }
        limiter.applyLevel(i);
        OverheatMonitor.reportCmht(3);
        if (ThermalManager.getInstance() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(">>> Safety Standard Control was conducted : ");
            sb.append(enable);
            sb.append(", SS:");
            sb.append(((ThresholdTarget) thresholdTargets.get(2)).toString());
            ThermalManager.logSetting(sb.toString());
        }
    }

    /**
     * Creates one listener per event source and hands each to MonitorManager. The provisioning
     * registration returns the current state, which seeds provisioned at once. The network
     * listener uses 5-minute polling instead.
     */
    void registerListeners() {
        dexSupportListener = new DexSupportListener(this);
        dexStateListener = new DexStateListener(this);
        flagStateListener = new FlagStateListener(this);
        usageListener = new UsageListener(this);
        thermalStatusListener = new ThermalStatusListener(this);
        recentAppsListener = new RecentAppsListener(this);
        secondaryStateListener = new SecondaryStateListener(this);
        postRunnableListener = new PostRunnableListener(this);
        foregroundListener = new ForegroundAppListener(this);
        lockedAppListener = new LockedAppListener(this);
        MonitorManager instance = MonitorManager.getInstance(context);
        ProvisionState provisionState = (ProvisionState) instance.processEvent(dexSupportListener);
        if (provisionState != null) {
            provisioned = provisionState.isProvisioned();
        }
        instance.processEvent(dexStateListener);
        instance.processEvent(flagStateListener);
        instance.processEvent(usageListener);
        instance.onPollingTick(thermalStatusListener, IPollingEReceiver.IntervalType.INTERVAL_5_MIN);
        instance.processEvent(recentAppsListener);
        instance.processEvent(secondaryStateListener);
        instance.processEvent(postRunnableListener);
        instance.processEvent(foregroundListener);
        instance.processEvent(lockedAppListener);
    }
}

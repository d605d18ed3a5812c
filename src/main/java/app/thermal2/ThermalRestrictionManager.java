/*
 * A lazily created singleton that fills a map of named Limiter restrictions (CPU, GPU, DDR and NPU
 * frequency caps, charging, brightness, volume, WiFi throughput, modem cooling and more), some
 * chosen by FeatureFlags. The constructor runs in order: provisioning state, the SiopBroadcaster
 * context and handler, the limiters, ThermalLimitManager, and then the listeners and a broadcast
 * receiver. Listeners and limiters share the rule name and code, temperatures and mode flags
 * through the static accessors, and each limiter is looked up by key with getRestriction.
 */
package app.thermal2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.SysfsUtil;
import app.power.CarrierFeatures;
import app.setup.ProvisionState;
import app.thermal.ThermalLimitManager;

import java.util.HashMap;
import java.util.Set;

public class ThermalRestrictionManager {
    private static final String TAG = "q1";
    private static ThermalRestrictionManager instance;

    /**
     * Copied from the provisioning event at construction. When processEvent returns null, it stays
     * false and no delayed task is posted to set ready.
     */
    private boolean supported;
    private boolean ready; // Takes the value of supported 10 minutes after construction
    private boolean active;

    private Context context;
    private Handler handler;
    /**
     * Null until setAllowedPackages is called.
     */
    private Set<Integer> allowedPackages;
    private final HashMap restrictions; // Registered restriction handlers keyed by name

    private final String notificationPermission;
    private String lastPackage;
    private boolean busy;
    private boolean paused;
    private boolean fpsLocked;
    private boolean screenOn;

    private double temperature;
    private double ambientTemperature;

    /**
     * Empty until setRuleName runs. WifiTputRestriction applies nothing while this or ruleCode is
     * null or empty.
     */
    private String ruleName;

    private String lastRuleName;
    private String lastRuleCode;

    private ThermalLimitManager thermalManager;
    private DelayedRefreshListener stateListener;
    private String ruleCode;

    /**
     * Created once and handed out live by getLevels.
     */
    private final SparseArray<Boolean> levels;
    private HrrLimiter hrrLimitController;
    private CpLowModeController cpLowController;

    private SaDisableController backOffController;
    /**
     * Each runnable marks its controller dirty before refreshing or scheduling a check. Each reads
     * its controller field when it runs, so it may only run after the feature flags have created
     * that controller.
     */
    private final Runnable cpLowUpdater;
    private final Runnable backOffUpdater;

    private ThermalRestrictionManager(Context context, Handler handler) {
        notificationPermission = "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION";
        ruleName = "";
        ruleCode = "";
        lastRuleName = "";
        lastRuleCode = "";
        lastPackage = "";

        levels = new SparseArray<>();
        hrrLimitController = null;
        cpLowController = null;
        backOffController = null;
        active = false;
        supported = false;
        ready = false;

        cpLowUpdater = () -> { cpLowController.markDirty(); cpLowController.refresh(); };
        backOffUpdater = () -> { backOffController.markDirty(); backOffController.scheduleCheck(); };
        this.context = context;
        this.handler = handler;
        stateListener = new DelayedRefreshListener(this);
        // Any value processEvent returns is taken as the current provisioning state.
        ProvisionState provisionEvent = (ProvisionState) MonitorManager.getInstance(this.context).processEvent(stateListener);
        if (provisionEvent != null) {
            supported = provisionEvent.isProvisioned();
            final Handler provisionHandler = this.handler;
            // The lambda reads supported when it runs 600000 ms later, not when it is posted, so a
            // setSupported call within that window decides the value ready receives.
            final Runnable setProvisionedRunnable = () -> { ready = supported; };
            provisionHandler.postDelayed(setProvisionedRunnable, 600000L);
        }
        restrictions = new HashMap();
        // The static context and handler are set before any limiter below is constructed.
        SiopBroadcaster.setContext(this.context);
        SiopBroadcaster.setHandler(this.handler);

        // The order of registration has no effect on lookup, since restrictions is a HashMap keyed
        // by name.
        register("SiopLvCaster", new SiopLevelBroadcaster(this, this.context));
        register("CPUFreqMax", new BigCpuLimiter(this, this.context));
        register("CPUFreqLittleMax", new LittleCpuLimiter(this, this.context));
        register("GPUFreqMax", new GpuFreqLimiter(this, this.context));
        register("DDRFreqMax", new DdrFreqLimiter(this, this.context));
        register("LLCCBwControl", new LlccBwControl(this, this.context));
        register("LLCOffControl", new LlcOffControl(this, this.context));
        register("PrimeSchedLoadBoost", new PrimeSchedLoadBoostMode(this, this.context));
        register("GoldSchedLoadBoost", new GoldSchedLoadBoost(this, this.context));
        register("NpuFreqMax", new NpuFrequencyLimiter(this));
        register("DncFreqMax", new NpuFreqController(this));
        // NpuFreqLevel exists only when this flag is set, so getRestriction returns null for it
        // otherwise.
        if (FeatureFlags.NPU_FREQ_LEVEL) {
            register("NpuFreqLevel", new CoolingDeviceLimiter(this));
        }

        register("Charging", new SiopLevelLimiter(this, this.context));
        register("ChargingEvent", new CpEventLimiter(this, this.context));
        register("TempShift", new TemperatureSensorLimiter(this, this.context));
        register("DynamicFpsLevel", new SurfaceFlingerRateController(this));
        register("HmtLevel", new HeatTableControl(this, this.context));
        register("Hotspot", new WifiHotspotControl(this));
        register("Brightness", new BrightnessLimiter(this, this.context));
        register("AppInstallDelay", new ClampedDownMode(this, this.context));
        register("MaxVolume", new VolumeLimiter(this, this.context));
        register("SpeakerControl", new AudioFlatMotionLimiter(this, this.context));
        register("WifiTput", new WifiTputRestriction(this, this.context));
        register("WifiP2pTput", new WifiP2pLimiter(this, this.context));
        register("HotspotTput", new WifiTpControl(this, this.context));
        register("DexToOatAffinity", new Dex2oatAffinityController(this, this.context));
        register("DexOptCpuset", new DisplayCoreLimiter(this, this.context));
        register("OtgFlash", new OfflineMode(this));
        register("CameraStart", new CsLevelHandler(this));
        register("DualRecording", new DynamicRateController(this));
        register("SmartBonding", new SwitchBoostLimiter(this));
        register("MultiWindow", new MultiWindowLimiter(this, this.context));
        register("CameraFps", new IdfsLevelHandler(this, this.context));
        register("CameraAr", new CameraAppLevelHandler(this));
        register("CameraOverheatLevel", new CoLevelHandler(this));
        register("PelneRia", new PelneriaLimiter(this));
        register("OverLimit", new DvfsOverLimitMode(this, this.context));
        register("JobRestriction", new JankRestrictControl(this));
        register("AppCastDisable", new ActiveCoolingMode(this));

        // Kept in a field as well as in the map, so getHrrLimitController returns it without a
        // lookup.
        hrrLimitController = new HrrLimiter(this, this.context);
        register("LimitHrr", hrrLimitController);

        // The ShiftedRequest entries share cpLowController, and each carries its own single-bit
        // short value: 64, 128 and 256, plus 1024 and 512 when SCELL_DROP is set.
        if (FeatureFlags.CP_LOW_MODE) {
            cpLowController = new CpLowModeController(this, this.context);
            register("CpLowMode", cpLowController);
            register("NrCCDrop", new ShiftedRequest(this, "NrCCDrop", "ND", (short) 64, cpLowController));
            register("SADisable", new ShiftedRequest(this, "SADisable", "SD", (short) 128, cpLowController));
            register("LteCCDrop", new ShiftedRequest(this, "LteCCDrop", "LD", (short) 256, cpLowController));
            if (FeatureFlags.SCELL_DROP) {
                register("SCellDropNSA", new ShiftedRequest(this, "SCellDropNSA", "SN", (short) 1024, cpLowController));
                register("SCellDropSA", new ShiftedRequest(this, "SCellDropSA", "SS", (short) 512, cpLowController));
            }
        }
        // Cooling devices are scanned only when MODEM_COOLING_DEVICES is set and SCELL_DROP is
        // not.
        if (FeatureFlags.MODEM_COOLING_DEVICES && !FeatureFlags.SCELL_DROP) {
            registerCoolingDevices();
        }
        register("CpDebugMode", new CpDebugLimiter(this, this.context));

        // Any of these flags registers a SaDisableController under "SADisable". When CP_LOW_MODE
        // is also set, it takes the place of the ShiftedRequest stored earlier under that key.
        if (FeatureFlags.SA_DISABLE_PLATFORM_1 || FeatureFlags.SA_DISABLE_PLATFORM_2 || FeatureFlags.SA_DISABLE_PLATFORM_3
                || FeatureFlags.SA_DISABLE_PLATFORM_4 || FeatureFlags.NPU_FREQ_LEVEL) {
            backOffController = new SaDisableController(this, this.context);
            register("SADisable", backOffController);
        }
        register("PowerBackOff", new PowerBackOffMode(this, this.context));

        // Fetched before registerListeners runs, so getThermalManager already returns it once the
        // listeners are in place.
        thermalManager = ThermalLimitManager.getOrCreateInstance(this.context);
        registerListeners();
    }

    /**
     * Later calls ignore their arguments and return the first instance created.
     */
    public static ThermalRestrictionManager getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new ThermalRestrictionManager(context, handler);
        }
        return instance;
    }

    /**
     * Chooses a map from cooling-device type names to (limiter name, short code) pairs according
     * to the platform flags, then registers a NetworkModeLimiter for each sysfs cooling device
     * whose type matches a key. Example: if cooling_device0 to cooling_device7 exist and device 5
     * reads modem_pa, one limiter named ULThrot with code UT is registered for
     * /sys/class/thermal/cooling_device5.
     */
    public void registerCoolingDevices() {
        HashMap cdevPairs = new HashMap();

        if (FeatureFlags.DSC_COOLING_PLATFORM_1 || FeatureFlags.DSC_COOLING_PLATFORM_2) {
            cdevPairs.put("modem_lte_dsc", Pair.create("LTE", "LD"));
            cdevPairs.put("modem_nr_dsc", Pair.create("NR", "NR"));
            cdevPairs.put("modem_nr_scg_dsc", Pair.create("NRscg", "NS"));
            cdevPairs.put("lte_sub1_dsc", Pair.create("LTESub", "LU"));
            cdevPairs.put("nr_sub1_dsc", Pair.create("NRSub", "RU"));
            cdevPairs.put("nr_scg_sub1_dsc", Pair.create("NRscgSub", "SU"));
            cdevPairs.put("mmw0_dsc", Pair.create("MMW0", "MM"));
            cdevPairs.put("pa_nr_sdr0_dsc", Pair.create("SDR0", "SR"));
            cdevPairs.put("pa_nr_sdr0_scg_dsc", Pair.create("SDR0scg", "SG"));
        } else if (FeatureFlags.MODEM1_COOLING_PLATFORM && !FeatureFlags.MODEM1_COOLING_EXCLUDED) {
            cdevPairs.put("modem1_pa", Pair.create("ULThrot", "UT"));
            cdevPairs.put("modem1_skin", Pair.create("DLThrot", "DT"));
            cdevPairs.put("modem1_skin0", Pair.create("ANT0", "A0"));
            cdevPairs.put("modem1_skin1", Pair.create("ANT1", "A1"));
            cdevPairs.put("modem1_skin2", Pair.create("ANT2", "A2"));
        } else {
            cdevPairs.put("modem_pa", Pair.create("ULThrot", "UT"));
            cdevPairs.put("modem_skin", Pair.create("DLThrot", "DT"));
            cdevPairs.put("modem_mmw_skin0", Pair.create("ANT0", "A0"));
            cdevPairs.put("modem_mmw_skin1", Pair.create("ANT1", "A1"));
            cdevPairs.put("modem_mmw_skin2", Pair.create("ANT2", "A2"));
        }
        Set cdevSet = cdevPairs.keySet();
        // Indices 0 to 100 inclusive are probed. The first missing type file ends the scan, so
        // devices after a gap are never seen.
        for (int n = 0; n <= 100; n++) {
            String coolingdevIdPath = "/sys/class/thermal/cooling_device" + n + "/type";
            if (SysfsUtil.fileExists(coolingdevIdPath)) {
                String coolingdevIdValue = SysfsUtil.readFile(coolingdevIdPath);
                // A null read or an unlisted type is skipped without ending the scan. The text
                // returned by readFile must equal a key exactly.
                if (coolingdevIdValue != null && cdevSet.contains(coolingdevIdValue)) {
                    Pair coolingdevIdEntry = (Pair) cdevPairs.get(coolingdevIdValue);
                    // The key is the pair's first element, such as ULThrot or LTE. The limiter
                    // receives the device directory, not its type file.
                    register((String) coolingdevIdEntry.first, new NetworkModeLimiter(this, (String) coolingdevIdEntry.first, (String) coolingdevIdEntry.second, "/sys/class/thermal/cooling_device" + n));
                }
            } else {
                break;
            }
        }
    }

    /**
     * Registers event listeners and a 10-second memory poll with MonitorManager. The MSTC receiver
     * is started only under CP_LOW_MODE.
     */
    private void registerListeners() {
        MonitorManager manager = MonitorManager.getInstance(context);
        manager.processEvent(new ValuePairListener(this));
        manager.processEvent(new SingleValueListener(this));
        manager.processEvent(new PairValueListener(this));
        manager.onPollingTick(new MemoryStatListener(this), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        manager.processEvent(new OwnerEventListener(this));
        manager.processEvent(new ThermalStateListener3(this));
        manager.processEvent(new ScenarioRefreshListener(this));
        manager.processEvent(new ThrottleRefreshListener(this));
        manager.processEvent(new ChangeListener(this));
        if (FeatureFlags.CP_LOW_MODE) {
            manager.startListener(new MstcDisableReceiver(this));
        }
        manager.processEvent(new SessionEventListener(this));

        // The action name is built at run time from this int array by CarrierFeatures.fromXorArray.
        // Any change to the array changes which broadcast is received.
        final String receiverAction = CarrierFeatures.fromXorArray(new int[] { 25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 84, 59, 57, 46, 37, 60, 56, 37, 54, 53, 61, 61, 51, 52, 61 });
        // No handler is given, so onReceive runs on the app's main thread.
        context.registerReceiver(new LoggingReceiver2(this), new IntentFilter(receiverAction));
    }

    /**
     * HashMap.put replaces any earlier limiter under the same key, so the last registration under
     * a name wins.
     */
    private void register(String restrictionKey, Limiter restriction) {
        restrictions.put(restrictionKey, restriction);
    }

    /**
     * Returns null for a key that was never registered, such as CpLowMode when CP_LOW_MODE is off,
     * so callers must check the result.
     */
    public Limiter getRestriction(String restrictionKey) {
        return (Limiter) restrictions.get(restrictionKey);
    }

    /**
     * Not part of constructor registration; the entry exists only after this is called with
     * BACKGROUND_CPUSET set.
     */
    public void addBackgroundCpuset() {
        if (FeatureFlags.BACKGROUND_CPUSET) {
            register("BackgroundCpuset", new BackgroundMode(this, context));
        }
    }

    /**
     * Static package accessors for listeners and limiters. The Set and SparseArray are returned as
     * the live objects.
     */
    static Set<Integer> getAllowedPackages(ThermalRestrictionManager outer) { return outer.allowedPackages; }
    static Context getContext(ThermalRestrictionManager outer) { return outer.context; }
    /**
     * Null unless CP_LOW_MODE was set at construction.
     */
    static CpLowModeController getCpLowController(ThermalRestrictionManager outer) { return outer.cpLowController; }
    static Runnable getCpLowUpdater(ThermalRestrictionManager outer) { return outer.cpLowUpdater; }
    static Runnable getBackOffUpdater(ThermalRestrictionManager outer) { return outer.backOffUpdater; }
    static String getRuleName(ThermalRestrictionManager outer) { return outer.ruleName; }
    static double getTemperature(ThermalRestrictionManager outer) { return outer.temperature; }
    static String getRuleCode(ThermalRestrictionManager outer) { return outer.ruleCode; }
    static double getAmbientTemperature(ThermalRestrictionManager outer) { return outer.ambientTemperature; }
    static ThermalLimitManager getThermalManager(ThermalRestrictionManager outer) { return outer.thermalManager; }
    static HrrLimiter getHrrLimitController(ThermalRestrictionManager outer) { return outer.hrrLimitController; }
    /**
     * Null unless one of the SA disable or NPU_FREQ_LEVEL flags was set at construction.
     */
    static SaDisableController getBackOffController(ThermalRestrictionManager outer) { return outer.backOffController; }
    static Handler getHandler(ThermalRestrictionManager outer) { return outer.handler; }
    static String getLastPackage(ThermalRestrictionManager outer) { return outer.lastPackage; }
    static SparseArray<Boolean> getLevels(ThermalRestrictionManager outer) { return outer.levels; }
    static String getLastRuleName(ThermalRestrictionManager outer) { return outer.lastRuleName; }

    static void setRuleName(ThermalRestrictionManager outer, String ruleName) { outer.ruleName = ruleName; }
    static void setTemperature(ThermalRestrictionManager outer, double temperature) { outer.temperature = temperature; }
    static void setLastRuleName(ThermalRestrictionManager outer, String lastRuleName) { outer.lastRuleName = lastRuleName; }
    static void setLastRuleCode(ThermalRestrictionManager outer, String lastRuleCode) { outer.lastRuleCode = lastRuleCode; }
    static void setLastPackage(ThermalRestrictionManager outer, String lastPackage) {     outer.lastPackage = lastPackage; }
    static void setAmbientTemperature(ThermalRestrictionManager outer, double ambientTemperature) { outer.ambientTemperature = ambientTemperature; }
    static void setRuleCode(ThermalRestrictionManager outer, String ruleCode) { outer.ruleCode = ruleCode; }


    /**
     * busy, paused and fpsLocked start false and change only through the setters below.
     */
    static boolean isPaused(ThermalRestrictionManager outer) { return outer.paused; }
    static boolean isReady(ThermalRestrictionManager outer) { return outer.ready; }
    static boolean isSupported(ThermalRestrictionManager outer) { return outer.supported; }
    static boolean isBusy(ThermalRestrictionManager outer) { return outer.busy; }
    static boolean isFpsLocked(ThermalRestrictionManager outer) { return outer.fpsLocked; }
    static boolean isActive(ThermalRestrictionManager outer) { return outer.active; }

    static void setActive(ThermalRestrictionManager outer, boolean active) { outer.active = active; }
    static void setSupported(ThermalRestrictionManager outer, boolean supported) { outer.supported = supported; }
    static void setReady(ThermalRestrictionManager outer, boolean ready) { outer.ready = ready; }
    static void setFpsLocked(ThermalRestrictionManager outer, boolean fpsLocked) { outer.fpsLocked = fpsLocked;}
    static void setBusy(ThermalRestrictionManager outer, boolean busy) { outer.busy = busy;}
    static void setAllowedPackages(ThermalRestrictionManager outer, Set allowedPackages) { outer.allowedPackages = allowedPackages; }
    /**
     * Replaces the context that getContext returns and that addBackgroundCpuset later passes to
     * its limiter.
     */
    static void setContext(ThermalRestrictionManager outer, Context context) { outer.context = context; }
    static void setPaused(ThermalRestrictionManager outer, boolean paused) { outer.paused = paused; }
    static void setScreenOn(ThermalRestrictionManager outer, boolean screenOn) { outer.screenOn = screenOn; }
    static String getLastRuleCode(ThermalRestrictionManager outer) { return outer.lastRuleCode; }

    static String getTag() { return TAG; }

}

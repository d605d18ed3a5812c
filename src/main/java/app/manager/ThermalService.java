/*
 * Thermal dump component that, unless the build is a factory binary, builds the settings engine
 * and many scenario monitors and controllers on one handler. It then serves callers through gated
 * query and control methods. Most public methods first pass checkCaller and then forward to
 * policyService, to the engine's log queries or to the SIOP client. They return a fixed fallback
 * (empty list, null, false, 20, -1 or -999) when the gate fails or the target was never created.
 * dump and dumpToStream add debug commands and a 90-minute per-process usage report built from the
 * scenario log.
 */
package app.manager;

import app.fgservice.FgServiceFilterManager;
import app.overheat.ThroughputStats;
import app.power.DeviceProps;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.power.ServiceHolder;
import app.power.CarrierFeatures;
import app.support.DumpComponent;
import app.thermal.ThermalManager;
import app.thermal2.CpLowModeController;
import app.thermal2.ThermalRestrictionManager;
import app.thermal2.PerfTuneManager;
import app.thermal2.SsrmSettingsEngine;
import app.thermal2.ThermalMitigationManager;
import app.thermal3.AmbientTemperatureMonitor;
import app.thermal3.AppInstallMonitor;
import app.thermal3.AppModeMonitor;
import app.thermal3.AppStartBooster;
import app.thermal3.AppStoreMonitor;
import app.thermal3.AudioServerMonitor;
import app.thermal3.ArModeController;
import app.thermal3.BioCheckMonitor;
import app.thermal3.BrowserScenarioMonitor;
import app.thermal3.CallStartMonitor;
import app.thermal3.CameraControlMonitor;
import app.thermal3.DexStabilizerSettings;
import app.thermal3.DirectPowerModeController;
import app.thermal3.ExternalSiopManager;
import app.thermal3.GameCastController;
import app.thermal3.GameModeManager;
import app.thermal3.GameSdkController;
import app.thermal3.HeadMountedTempMonitor;
import app.thermal3.HeavyUserMonitor;
import app.thermal3.HighModeController;
import app.thermal3.InstallerDelayController;
import app.thermal3.LowHeatModeController;
import app.thermal3.LowPerformanceController;
import app.thermal3.MmwMonitor;
import app.thermal3.MultiWindowMonitor;
import app.thermal3.NRealMonitor;
import app.thermal3.OtgMonitor;
import app.thermal3.PanelTempController;
import app.thermal3.PowerSharingMonitor;
import app.thermal3.PreloadedAppsMonitor;
import app.thermal3.ScreenStateMonitor;
import app.thermal3.SipStartController;
import app.thermal3.QuabeBexMonitor;
import app.thermal3.SpayClockLimitController;
import app.thermal3.SpkHeatControl;
import app.thermal3.ThermalThrottleController;
import app.thermal3.VibratorController;
import app.thermal3.VideoCallMonitor;
import app.thermal3.WakeUpController;
import overheat.CooldownManager;
import overheat.GameLockManager;
import overheat.OverheatController;

import com.samsung.android.sdhms.SemProcessUsageStats;
import com.sec.android.rensarix.settings.PolicyState;
import com.sec.android.rensarix.settings.PolicyXmlParser;
import com.sec.android.rensarix.thermal.bigdata.OverheatMonitor;
import com.sec.android.rensarix.thermal.siop.Temperature;
import com.sec.android.rensarix.thermal.siop.scenario.HighBrightness;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Debug;
import android.os.FactoryTest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import platform.FrameworkExtras;

public class ThermalService extends DumpComponent {
    /**
     * Static and shared by every instance. It is set in the constructor, so until then every fetch
     * method returns an empty list and dump prints no report.
     */
    private static SsrmSettingsEngine settingsEngine;
    /**
     * Read once at class load; when true the constructor builds nothing, and every component field
     * and the handler stay null.
     */
    private static boolean isFactoryBinary = FrameworkExtras.isFactoryBinary();
    /**
     * Exact package names accepted by isWhitelisted, built at class load through
     * CarrierFeatures.fromXorArray.
     */
    private static final String[] whitelistedPackages = {
        CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 27, 23, 9, 15, 20, 29, 84, 27, 20, 30, 8, 21, 19, 30, 84, 14, 18, 31, 8, 23, 27, 22, 29, 15, 27, 8, 30, 19, 27, 20}),
        CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 27, 23, 9, 15, 20, 29, 84, 27, 20, 30, 8, 21, 19, 30, 84, 22, 21, 21, 22}),
        CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 31, 14, 14, 19, 20, 29, 9}),
        CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 27, 23, 9, 15, 20, 29, 84, 9, 31, 10, 14, 84, 41, 41, 40, 55}),
        CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 27, 23, 9, 15, 20, 29, 84, 15, 14, 19, 22, 19, 14, 3, 27, 10, 10}),
        CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 27, 23, 9, 15, 20, 29, 84, 15, 14, 19, 22, 19, 14, 3, 27, 29, 31, 20, 14}),
        CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 27, 23, 9, 15, 20, 29, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 14, 27, 14, 9, 30})
    };
    LowHeatModeController pidLimiter;
    AudioServerMonitor usageMonitor;
    PerfTuneManager debugMonitor;
    OverheatMonitor bigDataReporter;
    CooldownManager sensorHub;
    OverheatController dvfsController;
    GameLockManager thermalSettings;
    InstallerDelayController ioGuard;
    DexStabilizerSettings cpuGovernor;
    private CpLowModeController cpLowModeControl;
    GameCastController tempSensorReader;
    VideoCallMonitor vtCallControl;
    CameraControlMonitor fallbackControl;
    HeadMountedTempMonitor batteryControl;
    ScreenStateMonitor gpuControl;
    SpayClockLimitController displayControl;
    WakeUpController networkControl;
    SipStartController wifiControl;
    HighModeController chargerControl;
    BioCheckMonitor usbControl;
    OtgMonitor cameraControl;
    MultiWindowMonitor clockControl;
    GameModeManager lowPowerControl;
    CallStartMonitor cpuLoadMonitor;
    QuabeBexMonitor sceneDetector;
    AppStartBooster siopPolicy;
    BrowserScenarioMonitor skinPolicy;
    ThermalMonitor temperatureReader;
    VibratorController powerPolicy;
    LowPerformanceController screenControl;
    HighBrightness highBrightnessControl;
    AppStoreMonitor heavyUserControl;
    AppModeMonitor audioControl;
    PowerSharingMonitor videoControl;
    HeavyUserMonitor releaseControl;
    PreloadedAppsMonitor thermalLogger;
    AppInstallMonitor throttleMonitor;
    MmwMonitor alarmControl;
    DeviceMonitor processUsageTracker;
    DirectPowerModeController directPowerControl;
    NRealMonitor nRealControl;
    GameSdkController sensorPolicy;
    /**
     * Target of initialize, acquire and release; those calls do nothing while it is null.
     */
    ExternalSiopManager siopClient;
    FgServiceFilterManager fgServiceFilter;
    SpkHeatControl spkHeatControl;
    AmbientTemperatureMonitor pmControl;
    PanelTempController callControl;
    /**
     * Shared singleton behind most caller-gated setters and getters; while it is null they return
     * their fallback values.
     */
    ThermalThrottleController policyService;
    ArModeController rensarixControl;
    private Handler handler;

    ServiceHolder rensarixClient;

    public ThermalService(Context context, HandlerThread thread) {
        super(context, thread);
        if (!isFactoryBinary) {
            this.context = context;
            this.thread = thread;
            // The handler runs on the given thread's looper, and every component built below that
            // takes a handler shares it.
            this.handler = new Handler(this.thread.getLooper());
            // Both tasks run 120000 ms (two minutes) after construction, on this service's handler
            // thread.
            this.handler.postDelayed(CarrierFeatures.enableTask, 120000);
            this.handler.postDelayed(new ResetRunnable(this), 120000);
            try {
                // The engine is set up first because ServiceHolder and the scenario checks further
                // down depend on it.
                settingsEngine = SsrmSettingsEngine.getInstance();
                SsrmSettingsEngine ssrmSettingsEngine = settingsEngine;
                if (ssrmSettingsEngine != null) {
                    ssrmSettingsEngine.initialize(this.context, this.handler);
                    this.rensarixClient = new ServiceHolder(settingsEngine);
                }
                if (FrameworkExtras.semIsProductDev()) {
                    this.debugMonitor = new PerfTuneManager(this.context, this.handler);
                }
                // Marked initialised before the components are built; the catch clears the mark if
                // any construction throws.
                DeviceProps.setInit(true);
                if (!FeatureFlags.cooldownDisabled) {
                    this.sensorHub = new CooldownManager(this.context, this.handler);
                }
                ThermalMitigationManager.getInstance(context);
                this.dvfsController = new OverheatController(this.thread, this.context);
                this.thermalSettings = new GameLockManager(this.context, this.handler);
                if (FeatureFlags.lowHeatModeEnabled) {
                    this.pidLimiter = new LowHeatModeController(this.context);
                }
                this.usageMonitor = new AudioServerMonitor(this.context, this.handler);
                this.ioGuard = new InstallerDelayController(this.context);
                this.cpuGovernor = new DexStabilizerSettings(this.context, this.handler);
                this.tempSensorReader = new GameCastController(this.context, this.handler);
                this.batteryControl = new HeadMountedTempMonitor(this.context, this.handler);
                this.rensarixControl = new ArModeController(this.context, this.handler);
                this.gpuControl = new ScreenStateMonitor(this.context, this.handler);
                this.displayControl = new SpayClockLimitController(this.context, this.handler);
                this.networkControl = new WakeUpController(this.context, this.handler);
                this.wifiControl = new SipStartController(this.context, this.handler);
                this.chargerControl = new HighModeController(this.context);
                this.usbControl = new BioCheckMonitor(this.context);
                this.cameraControl = new OtgMonitor(this.context);
                this.clockControl = new MultiWindowMonitor(this.context);
                this.lowPowerControl = new GameModeManager(this.context, this.handler);
                this.cpuLoadMonitor = new CallStartMonitor(this.context);
                this.sceneDetector = new QuabeBexMonitor(this.context, this.handler);
                this.siopPolicy = new AppStartBooster(this.context, this.handler);
                this.skinPolicy = new BrowserScenarioMonitor(this.context);
                this.temperatureReader = new ThermalMonitor(this.context);
                this.powerPolicy = new VibratorController(this.context);
                this.screenControl = new LowPerformanceController(this.context, this.handler);
                this.heavyUserControl = new AppStoreMonitor(this.context);
                this.audioControl = new AppModeMonitor(this.context);
                this.videoControl = new PowerSharingMonitor(this.context);
                this.releaseControl = new HeavyUserMonitor(this.context);
                this.thermalLogger = new PreloadedAppsMonitor(this.context);
                this.throttleMonitor = new AppInstallMonitor(this.context);
                this.alarmControl = new MmwMonitor(this.context);
                // Obtained as a singleton rather than constructed, so other holders of
                // DeviceMonitor share this instance.
                this.processUsageTracker = DeviceMonitor.getInstance(this.context, this.handler);
                this.fgServiceFilter = FgServiceFilterManager.getInstance(this.context);
                this.sensorPolicy = new GameSdkController(this.context);
                this.siopClient = new ExternalSiopManager();
                this.policyService = ThermalThrottleController.getInstance(this.context, this.handler);
                // Fetched from the restriction manager by name and cast; isCpLowMode and the ipc
                // dump command depend on it being non-null.
                this.cpLowModeControl = (CpLowModeController) ThermalRestrictionManager.getInstance(context, null).getRestriction("CpLowMode");
                SsrmSettingsEngine ssrmSettingsEngine2 = settingsEngine;
                if (ssrmSettingsEngine2 != null) {
                    // enabled as soon as one entry holds a value other than "-1"
                    boolean isServiceEnabled = false;
                    // Each entry of the resource array is a comma-separated list. "-1,-1" leaves
                    // the flag false, while "-1,30" sets it and the loop breaks.
                    for (String str : this.context.getResources().getStringArray(17236051)) {
                        String[] split = str.split(",");
                        if (!Arrays.stream(split).allMatch("-1"::equals)) {
                            isServiceEnabled = true;
                        }
                        if (isServiceEnabled) {
                            break;
                        }
                    }
                    // HighBrightness is built when its scenario is on or when the resource array
                    // enabled it.
                    if (ssrmSettingsEngine2.isScenarioEnabled("HighBrightness") || isServiceEnabled) {
                        this.highBrightnessControl = new HighBrightness(this.context, this.handler);
                    }
                    if (settingsEngine.isScenarioEnabled("DirectPowerMode")) {
                        this.directPowerControl = new DirectPowerModeController(this.context);
                    }
                    if (settingsEngine.isScenarioEnabled("NReal")) {
                        this.nRealControl = new NRealMonitor(this.context);
                    }
                    if (settingsEngine.isScenarioEnabled("SpkHeatControl")) {
                        this.spkHeatControl = new SpkHeatControl(this.context);
                    }
                    // Exactly one of vtCallControl and fallbackControl is created, depending on
                    // the VtCallControl scenario.
                    if (settingsEngine.isScenarioEnabled("VtCallControl")) {
                        this.vtCallControl = new VideoCallMonitor(this.context, this.handler);
                    } else {
                        this.fallbackControl = new CameraControlMonitor(this.context, this.handler);
                    }
                    if (FeatureFlags.panelTempEnabled) {
                        this.callControl = new PanelTempController(this.context, this.handler);
                    }
                    this.pmControl = new AmbientTemperatureMonitor(this.context);
                }
            } catch (Exception e) {
                // Any failure stops the remaining constructions: components built so far stay
                // assigned and later fields stay null.
                e.printStackTrace();
                DeviceProps.setInit(false);
                ThermalManager.logException(e);
            }
            // This sits outside the try, so even after a failed construction the
            // BigDataInitRunnable is scheduled 60000 ms (one minute) later when forceEnabled is
            // set.
            if (ThermalFeatureFlags.forceEnabled) {
                this.handler.postDelayed(new BigDataInitRunnable(this), 60000);
            }
        }
    }

    /**
     * Backs getUsageStats through the engine's event log; with no engine the result is an empty
     * list.
     */
    private ArrayList fetchProcessUsage(long startMillis, long endMillis) {
        if (settingsEngine != null) {
            return settingsEngine.queryEventLog(startMillis, endMillis);
        }
        return new ArrayList<>();
    }

    /**
     * Authorization for every gated method. Uid 1000 passes directly; otherwise the permission
     * check must not throw, and any exception, including a missing permission, counts as denial.
     */
    private boolean checkCaller() {
        if (Binder.getCallingUid() == 1000) {
            return true;
        }
        try {
            this.context.enforceCallingOrSelfPermission("com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION", null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Linear exact match against the built list; a null name never matches.
     */
    private boolean isWhitelisted(String packageName) {
        for (String whitelistedPackage : whitelistedPackages) {
            if (whitelistedPackage.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    // orders keys by descending usage
    private static int compareUsage(HashMap usageMap, String key1, String key2) {
        // Comparing key2's usage against key1's reverses natural order, so usages of 5 for A and 9
        // for B sort B first.
        return ((Long) usageMap.get(key2)).compareTo((Long) usageMap.get(key1));
    }

    /**
     * Splits the last 90 minutes (5400000 ms) into nine 10-minute windows, oldest first, and for
     * each window prints the processes seen in the scenario log sorted by usage.
     */
    private void dumpProcessUsage(PrintWriter pw) {
        HashMap<String, SemProcessUsageStats.ProcessUsageHistoryItem> usageMap = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 5400000;
        pw.println(String.format("Process usage summary (%s ~ %s)", format.format(Long.valueOf(startTime)), format.format(Long.valueOf(endTime))));
        pw.println("Maximum percentage = online_core * 100");
        for (int i = 8; i >= 0; i--) {
            // i = 8 covers end minus 90 to end minus 80 minutes, and i = 0 covers the last 10
            // minutes.
            long startTime2 = endTime - ((long) (i + 1)) * 600000;
            long endTime2 = endTime - ((long) i) * 600000;
            ArrayList usageStats = fetchUsageStats(startTime2, endTime2);
            // The map is reused for each window, so clearing it keeps the totals of each window
            // separate.
            usageMap.clear();
            boolean hasUsage = false;
            long totalUptime = 0;
            // after the query endTime2 becomes the earliest start and startTime2 the latest end
            for (SemProcessUsageStats semProcessUsageStats : (ArrayList<SemProcessUsageStats>) usageStats) {
                if (semProcessUsageStats.getProcessUsageHistoryList() != null && semProcessUsageStats.getProcessUsageHistoryList().size() > 0) {
                    // Only stats entries with history add their uptime, and that sum is the
                    // divisor for every percentage in this window.
                    totalUptime += semProcessUsageStats.getUptime();
                    if (endTime2 > semProcessUsageStats.getStartTimestamp()) {
                        endTime2 = semProcessUsageStats.getStartTimestamp();
                    }
                    if (startTime2 < semProcessUsageStats.getEndTimestamp()) {
                        startTime2 = semProcessUsageStats.getEndTimestamp();
                    }
                    for (SemProcessUsageStats.ProcessUsageHistoryItem next : (List<SemProcessUsageStats.ProcessUsageHistoryItem>) (List) semProcessUsageStats.getProcessUsageHistoryList()) {
                        // Entries for the same process name are merged: their usages add up, and
                        // the uid and pid of the latest entry are kept.
                        if (usageMap.containsKey(next.getProcessName())) {
                            SemProcessUsageStats.ProcessUsageHistoryItem item = usageMap.get(next.getProcessName());
                            usageMap.put(next.getProcessName(), new SemProcessUsageStats.ProcessUsageHistoryItem.Builder().uid(next.getUid()).pid(next.getPid()).usage(next.getUsage() + item.getUsage()).processName(next.getProcessName()).build());
                        } else {
                            usageMap.put(next.getProcessName(), new SemProcessUsageStats.ProcessUsageHistoryItem.Builder().uid(next.getUid()).pid(next.getPid()).usage(next.getUsage()).processName(next.getProcessName()).build());
                        }
                    }
                    hasUsage = true;
                }
            }
            // Windows with no history print nothing, not even a header.
            if (hasUsage) {
                // The printed range is the span of the stats actually returned, not the requested
                // window.
                pw.println(String.format("\n[%s ~ %s]", format.format(Long.valueOf(endTime2)), format.format(Long.valueOf(startTime2))));
                pw.println(String.format("  %-7s | %-7s | %-9s | %s", "uid", "pid", "usage (%)", "Package Name"));
                // Usages are copied into a plain map so the sort comparator can read them by
                // process name.
                HashMap<String, Long> usageMapTmp = new HashMap<>();
                for (Map.Entry<String, SemProcessUsageStats.ProcessUsageHistoryItem> entry : usageMap.entrySet()) {
                    usageMapTmp.put(entry.getKey(), entry.getValue().getUsage());
                }
                List<String> arrayList = new ArrayList<>(usageMapTmp.keySet());
                Collections.sort(arrayList, (key1, key2) -> compareUsage(usageMapTmp, key1, key2));
                for (String processName : arrayList) {
                    SemProcessUsageStats.ProcessUsageHistoryItem item2 = usageMap.get(processName);
                    // Percentage = usage * 100 / totalUptime, so usage 150 over uptime 100 prints
                    // 150.00; this is why the stated maximum is online cores times 100.
                    pw.println(String.format(Locale.US, "  %7d | %7d | %9.2f | %s", Integer.valueOf(item2.getUid()), Integer.valueOf(item2.getPid()), Double.valueOf((((double) item2.getUsage()) * 100.0d) / ((double) totalUptime)), item2.getProcessName()));
                }
            }
        }
        pw.println("\n");
    }

    /**
     * Backs queryThermalLog through the engine's stat log; with no engine the result is an empty
     * list.
     */
    private ArrayList fetchThermalLog(long startMillis, long endMillis) {
        if (settingsEngine != null) {
            return settingsEngine.queryStatLog(startMillis, endMillis);
        }
        return new ArrayList<>();
    }

    /**
     * Backs queryPowerLog through the engine's component log.
     */
    private ArrayList fetchPowerLog(long startMillis, long endMillis) {
        if (settingsEngine != null) {
            return settingsEngine.queryComponentLog(startMillis, endMillis);
        }
        return new ArrayList<>();
    }

    /**
     * Backs queryUsageStats and also feeds dumpProcessUsage, which calls it without checkCaller.
     */
    private ArrayList fetchUsageStats(long startMillis, long endMillis) {
        if (settingsEngine != null) {
            return settingsEngine.queryScenarioLog(startMillis, endMillis);
        }
        return new ArrayList<>();
    }

    /**
     * Gated entry to the engine's event log; denied callers get an empty list.
     */
    public ArrayList getUsageStats(long startMillis, long endMillis) {
        if (checkCaller()) {
            return fetchProcessUsage(startMillis, endMillis);
        }
        return new ArrayList<>();
    }

    /**
     * Returns policyService's getTemperature value to authorized callers, or 20 when denied or
     * when policyService was not built.
     */
    public int getMaxCoreLimit() {
        if (checkCaller() && this.policyService != null) {
            return this.policyService.getTemperature();
        }
        return 20;
    }

    /**
     * Forwards the bundle and listener to the SIOP client; the call is logged at error level
     * whether or not the client exists.
     */
    public void initialize(Bundle bundle, IBinder listener) {
        RensarixLog.logError("SemSIOP", "initialize");
        if (this.siopClient != null) {
            RensarixLog.logError("SemSIOP", "initialize not null");
            this.siopClient.prepareSiopScenario(bundle, listener);
        }
    }

    public boolean isCpLowMode() {
        return this.cpLowModeControl != null && this.cpLowModeControl.isCpLowModeOn();
    }

    public void release(String list) {
        RensarixLog.logError("SemSIOP", "release");
        if (this.siopClient != null) {
            RensarixLog.logError("SemSIOP", "release not null");
            this.siopClient.releaseSiop(list);
        }
    }

    /**
     * Passes level to policyService.setLevel and returns its result; returns false when denied or
     * not built.
     */
    public boolean isThrottled(int level) {
        if (checkCaller() && this.policyService != null) {
            return this.policyService.setLevel(level);
        }
        return false;
    }

    /**
     * Returns policyService.shiftThermalThreshold(level) for authorized callers, false otherwise.
     */
    public boolean isHighLoad(int level) {
        if (checkCaller() && this.policyService != null) {
            return this.policyService.shiftThermalThreshold(level);
        }
        return false;
    }

    /**
     * Same result as isHighLoad, but the package name must also be in the whitelist.
     */
    public boolean isWhitelistedEnabled(String str, int i) {
        if (!checkCaller() || !isWhitelisted(str) || this.policyService == null) {
            return false;
        }
        return this.policyService.shiftThermalThreshold(i);
    }

    /**
     * Same forwarding as release, without the log lines.
     */
    public void releaseWithoutLog(String list) {
        if (this.siopClient != null) {
            this.siopClient.releaseSiop(list);
        }
    }

    /**
     * Reports the connection to the game SDK controller and sets releaseControl's in-call state to
     * the opposite of requested.
     */
    public void setDirectMode(boolean requested, IBinder listener) {
        if (this.sensorPolicy != null) {
            this.sensorPolicy.setGameSdkConnected(requested, listener);
            this.releaseControl.setInCall(!requested);
        }
    }

    /**
     * Forwards the connection state and listener to the game SDK controller's second connection
     * setter.
     */
    public void setOverrideMode(boolean requested, IBinder listener) {
        if (this.sensorPolicy != null) {
            this.sensorPolicy.setSpaConnected(requested, listener);
        }
    }

    @Override
    public void dump(PrintWriter pw, String[] strArr) {
        // The ipc command takes precedence and prints nothing. With at least three arguments and
        // "ipc" second, the third is parsed as hex, so "1f" sets debug mode 31.
        if (this.cpLowModeControl != null && strArr.length >= 3 && strArr[1].equals("ipc")) {
            int level = Integer.parseInt(strArr[2], 16);
            this.cpLowModeControl.debugControlMode(level);
        } else if (settingsEngine != null && !isFactoryBinary) {
            dumpProcessUsage(pw);
            settingsEngine.dump(pw);
            // A second argument of "wftp" appends the throughput stats.
            if (strArr != null && strArr.length > 1 && "wftp".equals(strArr[1])) {
                ThroughputStats.dump(pw);
            }
        }
    }

    @Override
    public String getName() {
        return "Thermal";
    }

    @Override
    public void dumpToStream(PrintWriter pw, FileOutputStream stream, String[] strArr) {
        // The base dump runs first. Afterwards, exactly three arguments with "FGServiceFilter"
        // second toggle the foreground service filter.
        super.dumpToStream(pw, stream, strArr);
        if (strArr == null) {
            return;
        }
        if (strArr.length == 3) {
            String str = strArr[1];
            if (str != null) {
                String str2 = strArr[2];
                if (str2 != null && str.equals("FGServiceFilter")) {
                    // "1" disables the filter and "0" enables it; any other value changes nothing.
                    if (str2.equals("1")) {
                        FgServiceFilterManager.getInstance(this.context).setFilterEnabled(false);
                    } else if (str2.equals("0")) {
                        FgServiceFilterManager.getInstance(this.context).setFilterEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void handleLevel(int level) {
        // Levels of 15 or below stop the engine's logging; higher levels are ignored.
        if (level <= 15 && settingsEngine != null) {
            settingsEngine.stopLogging();
        }
    }

    public void acquire(String list) {
        RensarixLog.logError("SemSIOP", "acquire");
        if (this.siopClient != null) {
            RensarixLog.logError("SemSIOP", "acquire not null");
            this.siopClient.acquireSiop(list);
        }
    }

    /**
     * Authorized callers pass the list to policyService.setHistory and get true; denied callers,
     * or a missing policyService, get false and nothing changes.
     */
    public boolean addExcludedPackages(List list) {
        if (checkCaller() && this.policyService != null) {
            this.policyService.setHistory(list);
            return true;
        }
        return false;
    }

    /**
     * Same gate and results as addExcludedPackages, forwarding to setAllowList.
     */
    public boolean removeExcludedPackages(List list) {
        if (checkCaller() && this.policyService != null) {
            this.policyService.setAllowList(list);
            return true;
        }
        return false;
    }

    /**
     * Same gate and results, forwarding to setDenyList.
     */
    public boolean setExcludedPackages(List list) {
        if (checkCaller() && this.policyService != null) {
            this.policyService.setDenyList(list);
            return true;
        }
        return false;
    }

    /**
     * Returns four clock values from the parsed policy, or null until PolicyXmlParser reports that
     * parsing is done; this method is not gated by checkCaller.
     */
    public Bundle getSettingsBundle() {
        if (PolicyXmlParser.getInstance().isParsed()) {
            PolicyState policyState = PolicyXmlParser.getInstance().getPolicyState();
            Bundle bundle = new Bundle();
            bundle.putInt("CpuMinClk", policyState.getCpuMinClock());
            bundle.putInt("Cpu0Clk", policyState.getCpu0Clock());
            bundle.putInt("GpuMinClk", policyState.getGpuMinClock());
            bundle.putInt("Gpu0Clk", policyState.getGpu0Clock());
            return bundle;
        }
        return null;
    }

    /**
     * The list comes straight from policyService; null signals denial or a missing policyService.
     */
    public List getUsageList() {
        if (checkCaller() && this.policyService != null) {
            return this.policyService.getPackages();
        }
        return null;
    }

    /**
     * Reads sensor 4 through ThermalMonitor; -999 marks that no reader was built.
     */
    public int getCpuTemperature() {
        ThermalMonitor thermalMonitor = this.temperatureReader;
        if (thermalMonitor != null) {
            return thermalMonitor.readTemperature(4);
        }
        return -999;
    }

    /**
     * Returns policyService.allowedPackages() for authorized callers, null otherwise.
     */
    public List getBlockedList() {
        if (checkCaller() && this.policyService != null) {
            return this.policyService.allowedPackages();
        }
        return null;
    }

    /**
     * Returns policyService.deniedPackages() for authorized callers, null otherwise.
     */
    public List getAllowedList() {
        if (checkCaller() && this.policyService != null) {
            return this.policyService.deniedPackages();
        }
        return null;
    }

    /**
     * Gated view of fetchThermalLog; denied callers get an empty list.
     */
    public ArrayList queryThermalLog(long startMillis, long endMillis) {
        if (checkCaller()) {
            return fetchThermalLog(startMillis, endMillis);
        }
        return new ArrayList<>();
    }

    /**
     * Gated view of fetchPowerLog; denied callers get an empty list.
     */
    public ArrayList queryPowerLog(long startMillis, long endMillis) {
        if (checkCaller()) {
            return fetchPowerLog(startMillis, endMillis);
        }
        return new ArrayList<>();
    }

    /**
     * Gated view of fetchUsageStats; denied callers get an empty list.
     */
    public ArrayList queryUsageStats(long startMillis, long endMillis) {
        if (checkCaller()) {
            return fetchUsageStats(startMillis, endMillis);
        }
        return new ArrayList<>();
    }

    /**
     * Any sensorId is passed through unchecked; -999 is returned only when no reader exists.
     */
    public int getTemperature(int sensorId) {
        ThermalMonitor thermalMonitor = this.temperatureReader;
        if (thermalMonitor != null) {
            return thermalMonitor.readTemperature(sensorId);
        }
        return -999;
    }

    /**
     * Returns 2 for authorized callers and 0 otherwise, so the value also works as an access
     * check.
     */
    public int getApiVersion() {
        if (checkCaller()) {
            return 2;
        }
        return 0;
    }

    /**
     * Indexes 0 to 11 follow the array order, so 3 reads USB; any other index returns -999.
     */
    public int getTemperatureByIndex(int sensorId) {
        Temperature[] temps = {Temperature.AP, Temperature.BAT, Temperature.CHG, Temperature.USB, Temperature.WIFI, Temperature.PA, Temperature.CP, Temperature.CF, Temperature.BLK, Temperature.SKIN, Temperature.SKINF, Temperature.SKINB};
        if (sensorId < 0 || sensorId >= 12) {
            return -999;
        }
        // Index 9 falls back to LRP when LRP2's processed value is below -300; otherwise it reads
        // SKIN.
        if (sensorId == 9 && Temperature.LRP2.getProcessedTemp() < -300) {
            return Temperature.LRP.getProcessedTemp();
        }
        return temps[sensorId].getProcessedTemp();
    }

    /**
     * Returns policyService.getLevel() for authorized callers, and -1 when denied or when
     * policyService was not built.
     */
    public int getMode() {
        if (checkCaller() && this.policyService != null) {
            return this.policyService.getLevel();
        }
        return -1;
    }
}

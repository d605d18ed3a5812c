/*
 * Keeps a running thermal and device-state log and builds a diagnostic dump of it. initialize
 * creates one shared instance; on non-factory builds it registers and starts the usage monitors,
 * hooks three listeners into MonitorManager and sets up the stats recorder. Each update call
 * refreshes every monitor and works out whether anything worth logging changed: cooldown level,
 * the thermal status monitor's flag, the throttle limiter level, the component level, a forced-log
 * flag, or five minutes passing. If so, it writes a [COM] line through buildLogEntry, which also
 * writes the [LRPs] temperature line. dump writes a fixed legend followed by history, scenario and
 * config sections to a PrintWriter.
 */
package app.thermal;

import app.fgservice.FgServiceFilterManager;
import app.fgservice.SlowdownManager;
import app.manager.DeviceMonitor;
import app.manager.ThermalFeatureFlags;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.ScenarioManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import app.thermal.log.ThermalLog;
import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;
import app.thermal2.ThermalStatus2;
import app.thermal3.AmbientTemperatureMonitor;

import device.usage.BatteryMonitor;
import device.usage.CameraMonitor;
import device.usage.CoverSensor;
import device.usage.ForegroundAppTimeTracker;
import device.usage.HeavyUsageTracker;
import device.usage.MonitorBase;
import device.usage.NetUsageMonitor;
import device.usage.ProcessUsageMonitor;
import device.usage.ScreenStatsTracker;
import device.usage.SiopMonitor;
import device.usage.ThermalStatusMonitor;
import device.usage.UsageTracker;
import device.usage.WakelockSampler;
import device.usage.AudioMonitor;

import overheat.CooldownManager;

import android.content.Context;
import android.os.Debug;
import android.os.FactoryTest;
import android.os.Handler;
import android.text.format.DateFormat;

import com.sec.android.rensarix.thermal.api.ThermalStatsRecorder;
import com.sec.android.rensarix.thermal.bigdata.LimitStatBigData;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;
import platform.FrameworkExtras;

public class ThermalManager {

	/**
	 * Used as the tag for sysfs reads and debug logging.
	 */
	private static final String TAG = "i";

	private static ThermalManager instance;

	private Context context;
	private Handler handler;

	/**
	 * Starting sentinels, so that the first comparison in update or hasStateChanged is against a
	 * value the live reading is unlikely to hold.
	 */
	int lastLevel = -999;
	int lastComponentLevel = -9;
	int lastCpuLevel = -1;
	private int updateCount = 0;
	/**
	 * Number of update calls between RTC lines: 3 * 60 = 180 calls.
	 */
	private int updateInterval = 3 * 60;
	private boolean changed = false;
	boolean logEnabled = false;
	boolean alertSent = false;
	int currentLevel = -1;

	int throttleLevel = 0;
	/**
	 * -1 means the five-minute timer has not started yet; isPeriodElapsed starts it on its first
	 * call.
	 */
	private long lastPeriodicTime = -1;
	private boolean rtcAvailable;
	ThermalStateListener stateListener;
	PowerStateListener tempListener;
	EventResetListener wifiListener;
	static OverheatMonitor overheatMonitor;
	private static boolean forceLogFlag;
	static {
		// Runs at class load; the jig is marked connected only when the switch state reads exactly
		// "1". A null or any other text leaves it disconnected.
		String pogoStateString = SysfsUtil.readSysfs(ThermalManager.class.getSimpleName(), "/sys/class/switch/uart3/state");
		if (pogoStateString != null) {
			if (pogoStateString.equals("1")) {
				setJigState(true);
			}
		}
	}
	/**
	 * This declaration has no initializer, so the value set by the static block above is kept.
	 */
	static boolean jigConnected;
	static boolean factoryBinary;
	static {
		factoryBinary = FrameworkExtras.isFactoryBinary();
	}
    static long lastUpdateTime = 0;

    public static void resetForceLog() {
        forceLogFlag = false;
    }

    /**
     * Returns "[monitor infos][Core:online cpus]". If MonitorBase is not running, the first
     * bracket is empty ("[]"). As a side effect it records temperature at time t in the stats
     * recorder, when one exists.
     */
    static String buildStatusLine(long t) {
        StringBuilder sb = new StringBuilder("");
        sb.append("[");

        try {
            if (MonitorBase.isRunning()) {
                sb.append(MonitorBase.getInstance(SiopMonitor.class).getInfo());
                sb.append(MonitorBase.getInstance(BatteryMonitor.class).getInfo());
                sb.append(MonitorBase.getInstance(UsageTracker.class).getInfo());
                sb.append(MonitorBase.getInstance(ScreenStatsTracker.class).getInfo());
                sb.append(MonitorBase.getInstance(AudioMonitor.class).getInfo());
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        sb.append("]");
        sb.append("["
                + ("Core:" + SysfsUtil.readSysfs(TAG, "/sys/devices/system/cpu/online"))
                + "]");
        if (ThermalStatsRecorder.getInstance() != null) {
            ThermalStatsRecorder.getInstance().recordTemperature(t);
        }

        return sb.toString();
    }

    public synchronized static ThermalManager getInstance() {

        return instance;
    }

    /**
     * Only the first call creates the instance; later calls ignore their arguments and return the
     * existing one.
     */
    public synchronized static ThermalManager initialize(Context context, Handler handler) {

        if (instance == null) {
            instance = new ThermalManager(context, handler);
        }
        return instance;
    }

    private ThermalManager(Context context, Handler handler) {
        // On a factory build the instance exists but context, handler, monitors and listeners are
        // all left unset.
        if (factoryBinary) {
            return;
        }

        this.context = context;
        this.handler = handler;
        // Monitor classes are registered here, before MonitorBase.startAll runs.
        registerAllListeners();
        MonitorBase.startAll(context, handler);
        // Must be set before logRtcStatus at the end of the constructor, because that method
        // builds the RTC text only when this is true.
        rtcAvailable = this.hasRtcClock();
        overheatMonitor = OverheatMonitor.getInstance();
        stateListener = new ThermalStateListener(this);
        tempListener = new PowerStateListener(this);
        wifiListener = new EventResetListener(this);
        MonitorManager monitorManager = MonitorManager.getInstance(context);
        monitorManager.processEvent(stateListener);
        monitorManager.processEvent(tempListener);
        monitorManager.processEvent(wifiListener);

        SlowdownManager.getInstance(context).loadSlowdownHistory();

        ThermalStatsRecorder.initInstance(context, handler);
        ThermalStatus2.initDvfsManager(this.context);
        logRtcStatus(System.currentTimeMillis());
    }

    /**
     * Concatenates one status code per monitor into the [SET] prefix. Returns an empty string when
     * monitors are not running.
     */
    public static String getStatusSummary() {
        StringBuffer sb = new StringBuffer();

        try {
            if (MonitorBase.isRunning()) {
                sb.append(MonitorBase.getInstance(BatteryMonitor.class).getCode());
                sb.append(MonitorBase.getInstance(ForegroundAppTimeTracker.class).getCode());
                sb.append(MonitorBase.getInstance(ScreenStatsTracker.class).getCode());
                sb.append(MonitorBase.getInstance(CameraMonitor.class).getCode());
                sb.append(MonitorBase.getInstance(AudioMonitor.class).getCode());
                sb.append(MonitorBase.getInstance(UsageTracker.class).getCode());
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Lines are stamped "yyyy-MM-dd kk:mm:ss" using a 1–24 hour field and prefixed with [SET] plus
     * the current status codes. Nothing is written on factory builds.
     */
    public static void logSetting(String message) {
        if (!factoryBinary) {
            ThermalLog.logMessage(DateFormat.format("yyyy-MM-dd kk:mm:ss ",
                    System.currentTimeMillis()) + "[SET] " + "[" + getStatusSummary()
                    + "] " + message);
        }
    }
    public static void logWithTag(String tag, String message) {
        if (!factoryBinary) {
            ThermalLog.logMessage(DateFormat.format("yyyy-MM-dd kk:mm:ss ",
                    System.currentTimeMillis()) + "[" + tag + "] " + message);
        }
    }

    public static void logException(Exception e) {
        ThermalLog.logException(e);
    }

    private static void registerClass(Class c) {
        registerFgAppListener(c, true);
    }

    /**
     * The class is instantiated reflectively, so it needs an accessible no-argument constructor.
     * Any failure is only logged and that monitor is skipped. A null class or a false flag
     * registers nothing.
     */
    private static void registerFgAppListener(Class c, boolean flag) {
        if (c != null && flag) {
            try {
                MonitorBase.register(c, (MonitorBase) c.newInstance());
            } catch (Exception e) {
                RensarixLog.logDebugTagged(TAG, "Failed to register FgAppListener class c = " + c.getName());
            }
        }
    }

    private void registerAllListeners() {

        registerClass(AudioMonitor.class);
        registerClass(BatteryMonitor.class);
        registerClass(CameraMonitor.class);
        registerClass(ScreenStatsTracker.class);
        registerClass(HeavyUsageTracker.class);
        registerClass(ForegroundAppTimeTracker.class);
        // WakelockSampler is registered only when its feature flag does not disable it. Every
        // other monitor here is registered unconditionally.
        if (!FeatureFlags.isWakelockSamplerDisabled()) {
            registerClass(WakelockSampler.class);
        }
        registerClass(NetUsageMonitor.class);
        registerClass(ThermalStatusMonitor.class);
        registerClass(UsageTracker.class);
        registerClass(SiopMonitor.class);
        registerClass(ProcessUsageMonitor.class);
        registerClass(CoverSensor.class);
    }

    public static void setForceLog() {
        forceLogFlag = true;
    }

    /**
     * Logs and stores only on a transition, so repeating the same state writes nothing.
     */
    public static void setJigState(boolean connected) {
        if (connected != jigConnected) {
            logWithTag("JIG", connected ? "Connected" : "Disconnected");
            jigConnected = connected;
        }
    }

    /**
     * Returns true at most once per 300,000 ms (5 minutes) and restarts the timer when it does.
     * The first call only starts the timer and returns false.
     */
    boolean isPeriodElapsed() {
        if (lastPeriodicTime == -1) {
            lastPeriodicTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - lastPeriodicTime >= 300_000) {
            lastPeriodicTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Writes the entry only when buildLogEntry returned text; it returns null for a second call
     * within the same second.
     */
    public void logPeriodic(String nowStr) {
        String line = buildLogEntry(System.currentTimeMillis());
        if (line != null && line.length() > 0) {
            ThermalLog.logMessage(line);
        }
    }

    public void dump(PrintWriter writer) {
        String strHead;
        // A legacy override takes LRP2's shift, else a debug override takes LRP's, else AP's. A
        // non-zero result is reported as a [TTS] line at the end of the dump.
        int ttsShift = (ThermalFeatureFlags.legacyOverride ? Temperature.LRP2 :
                ThermalFeatureFlags.debugOverride ? Temperature.LRP : Temperature.AP).getShift();

        if (ThermalStatsRecorder.getInstance() != null) {
            ThermalStatsRecorder.getInstance().exportDatabaseFiles(context);
        }

        StringBuilder sb = new StringBuilder();

        String separator = "";
        for (int i = 0; i < 4; i++) {
            separator += "===================================================";
        }

        // Legend describing the field order of the [COM], [MDM] and [SET] lines written elsewhere;
        // it goes into the first dump section.
        strHead = "\nTOP DUMP Based on SIOP Level\n"
                + separator + "\n"
                + "[COM] [(SIOP Level)(AP_temp,PST_temp,BAT_temp,USB_temp,CHG_temp,PA_temp,CP_temp,"
                + "MMW_temp,WIFI_temp,CF_temp,BLK_temp,SUBBAT_temp,LRP_temp,LRP2_temp<LRP2_type>,"
                + "AMB,AMB2)(BAT_level,Inow_avg,Isys_avg)(RSSI[common,Gsm/Cdma/Lte],Radio_data,"
                + "Radio_RxTput,Radio_TxTput,Wifi_data,Wifi_signal_Level,Wifi_RxTput,Wif_TxTput)"
                + "(Brightness,FPS,HRR),(Vidoe_Audio,AudioDevice:Volume)]\n";
        if (FeatureFlags.supportMdmThermal) {
            strHead += "[MDM] [(CPTHM, MMWTHM)]\n";
        }

        strHead += ("[SET] [NDX0XWXOXXXXXXX] => [PowerSavingMode/UltraPowerSavingMode/EmgergencyMode/NormalMode, "
                + "ChargingStatus(aFc, Ac, Usb, Wireless, Charge, Discharge), Cooldown, KnoxMode, "
                + "Screen, AOD, AutoBright, DisplayType, CameraOn, MusicOn, VideoPlaying, "
                + "UsbTethering, CallState, SilentLog, Radio or WiFi, BTEnable, "
                + "BTConnect / WiFi Info / BT Info]\n" + "[CF:CPUFreq, GF:GPUFreq, CC:CpuCoreNum, CG:Charging, LB:LcdBrightness, "
                + "DF:DynamicFps, MV:MaxVolume, DA:DexToOatAffinity, AS:AppInstallStandby, WT:WifiTput, HT:HotspotTput, "
                + "FS: Flash, RC:Recording, SB:Smartbonding, CD:CameraDisable, CR:CameraRecordingFps]\n"
                + separator + "\n");
        sb.append(strHead);

        StringBuilder sb2 = new StringBuilder();
        if (overheatMonitor != null && overheatMonitor.history != null && overheatMonitor.history.size() > 0) {
            sb2.append("\n[Overheat history]\n");
            sb2.append("----------------------------------------------------------------------\n");
            String text = "";
            // newest entries first
            Iterator iterator = overheatMonitor.history.iterator();
            while (iterator.hasNext()) {
                text = ((OverheatSession) iterator.next()).toString()
                        + "\n----------------------------------------------------------------------\n" + text;
            }
            sb2.append(text + "\n");
            sb2.append("\n");
        }

        if (FeatureFlags.dumpAbnormalProcess) {
            sb2.append("\n[ABNORMAL PROCESS LIST]\n");
            String dump = SlowdownManager.getInstance(context).getSlowdownDump();
            if(dump != null)
                sb2.append(dump);
            sb2.append("\n");
        }

        if (FeatureFlags.dumpFgServiceGroup) {
            sb2.append("\n[Current Foreground Service Group]\n");
            FgServiceFilterManager.getInstance(context).dump(sb2);
            sb2.append("\n");
        }

        if (FeatureFlags.dumpLimitStat) {
            sb2.append("\n[Limit Stat]");
            LimitStatBigData.getInstance(context).dump(sb2);
            sb2.append("\n");
        }

        sb2.append("\n[Scenario List]\n");
        ScenarioManager.getInstance().appendDump(sb2);
        sb2.append("\n");

        DeviceMonitor.getInstance(context, handler).getDispatcher().dumpConfig(sb2);
        if (ttsShift != 0) {
            sb2.append("\n[TTS] Threshold temperature shifted to " + ttsShift);
        }

        // Non-dev builds write the two sections through the compressed dumper, between two marker
        // lines. Dev builds use the plain dumper.
        if (!FrameworkExtras.semIsProductDev()) {
            writer.append("SSRM MEMORY DUMP **********\n");
            ThermalLog.dumpCompressed(writer, sb.toString(), sb2.toString());
            writer.append("SSRM MEMORY DUMP **********\n");
        } else {
            ThermalLog.dump(writer, sb.toString(), sb2.toString());
        }
    }

    /**
     * Combines three change sources and updates the stored copy of each as it goes. Because of
     * that, calling it consumes the change: a second call with nothing new returns false.
     */
    boolean hasStateChanged() {
        boolean changed = false;

        int cpuLv = CooldownManager.getBatteryCooldownLevel();
        if (lastCpuLevel != cpuLv) {
            changed = true;
        }
        lastCpuLevel = CooldownManager.getBatteryCooldownLevel();

        // The return value is discarded here; the call is placed before the isChanged check.
        ThermalStatusMonitor.getThermalLog();
        if (ThermalStatusMonitor.isChanged()) {
            // The monitor's change flag is cleared here, so each change is reported once.
            ThermalStatusMonitor.clearChanged();
            changed = true;
        }
        // The feature flag picks which limiter defines the throttle level. A missing limiter
        // counts as level 0.
        Limiter l = ThermalRestrictionManager.getInstance(context, handler).getRestriction(FeatureFlags.useNrScgLimiter ? "NRscg" : "DLThrot");
        int curLevel = 0;
        if (l != null) {
            curLevel = l.getLevel();
        }

        if (throttleLevel != curLevel) {
            changed = true;
            throttleLevel = curLevel;
        }

        return changed;

    }

    public boolean hasRtcClock() {
        boolean exist = new File("/proc/uptime").exists() ||
                new File("/sys/class/rtc/rtc0/date").exists() ||
                new File("/sys/class/rtc/rtc0/date").exists() ||
                new File("/sys/class/rtc/rtc0/date").exists();
        return exist;
    }

    /**
     * Builds one line of secondary temperatures and writes it to the temperature log, separate
     * from the main message log. A raw value of -999 marks a missing sensor and is skipped. %3d
     * pads values, so 45 becomes " 45".
     */
    void logLrpTemps(String nowStr) {
        StringBuffer sb = new StringBuffer();
        sb.append(nowStr + " [LRPs] ");
        for (Temperature t : Temperature.getSecondaryTemps()) {
            if (t.getRaw() != -999) {
                sb.append(t.name() + ":" + String.format("%3d", t.getRaw()) + " ");
            }
        }

        if (AmbientTemperatureMonitor.getBaseTemperature() != -999) {
            sb.append("[BaseTemp:" + AmbientTemperatureMonitor.getBaseTemperature() + "]");
        }

        String mdmString = SiopMonitor.getMdmInfo();
        // Both an empty string and the literal text "null" are treated as no MDM info.
        if (!"".equals(mdmString) && !"null".equals(mdmString)) {
            sb.append(mdmString);
        }

        ThermalLog.addTempLine(sb.toString());
    }

    public void onIdle() {
    }

    /**
     * Timestamp of the last line built, at one-second resolution; used to drop duplicates within
     * the same second.
     */
    String lastLogLine = "";

    /**
     * Two calls at 12:00:05.100 and 12:00:05.900 format to the same string, so the second returns
     * null and nothing is built. A non-null result is the [COM] line with thermal status appended.
     * The [LRPs] line is written as a side effect.
     */
    String buildLogEntry(long t) {

        String nowStr = (String)
                DateFormat.format("yyyy-MM-dd kk:mm:ss", t);
        if (nowStr != null && nowStr.equals(lastLogLine)) {
            return null;
        }
        lastLogLine = nowStr;
        StringBuffer sb = new StringBuffer();
        String infoLine = ThermalManager.buildStatusLine(t);
        sb.append(nowStr + " [COM] " + infoLine);
        sb.append(ThermalStatusMonitor.getThermalLog());
        sb.append(ThermalStatusMonitor.getStatusSummary());
        logLrpTemps(nowStr);
        return sb.toString();
    }

    /**
     * The parameter is not read.
     */
    public void update(boolean b) {

        long t = System.currentTimeMillis();
        MonitorBase.refreshAll(t);
        int componentLevel = ComponentInfo.LV.getLevel();
        boolean componentLevelChanged = (componentLevel != lastComponentLevel);
        // hasStateChanged is evaluated first, so it always runs and updates its stored levels.
        // isPeriodElapsed comes last, so it is evaluated only when nothing else changed.
        // forceLogFlag stays set until resetForceLog, so every update attempts a line in the
        // meantime.
        changed = (hasStateChanged() ||
                componentLevelChanged ||
                forceLogFlag ||
                currentLevel != lastLevel || isPeriodElapsed());

        lastLevel = currentLevel;
        if (changed) {
            // Any logged change restarts the five-minute periodic timer, not only a periodic log.
            lastPeriodicTime = System.currentTimeMillis();
            String msg = buildLogEntry(t);
            if (msg != null && msg.length() > 0) {
                ThermalLog.logMessage(msg);
                // The component level is stored only after a line is actually written. If
                // buildLogEntry returned null, the same change is still detected and retried on
                // the next update.
                lastComponentLevel = componentLevel;
                changed = false;
            }
        }
        // log RTC status once every updateInterval updates
        if (rtcAvailable && ++updateCount >= updateInterval) {
            logRtcStatus(t);
            updateCount = 0;
        }

        if (overheatMonitor != null) {
            overheatMonitor.checkTemperature();
        }
    }

    /**
     * The line carries uptime followed by the RTC date, time and seconds since the epoch, each
     * read from sysfs. A value that cannot be read appears as whatever readSysfs returns.
     */
    public void logRtcStatus(long t) {
        StringBuffer sb = new StringBuffer();
        String nowStr;
        if (rtcAvailable) {
            nowStr = (String)
                    DateFormat.format("yyyy-MM-dd kk:mm:ss", t);

            sb.append(nowStr + " [RTC] " +
                    SysfsUtil.readSysfs(TAG, "/proc/uptime")
                    + "    " + SysfsUtil.readSysfs(TAG, "/sys/class/rtc/rtc0/date")
                    + " " + SysfsUtil.readSysfs(TAG, "/sys/class/rtc/rtc0/time")
                    + " " + SysfsUtil.readSysfs(TAG, "/sys/class/rtc/rtc0/since_epoch")
            );
        }
        ThermalLog.logMessage(sb.toString());
    }
}

/*
 * Tracks four overheat channels, each with its own threshold, and reports finished overheat
 * episodes and one-off events to SemHqmManager. The constructor builds one SensorHeatStats per
 * channel plus the collectors, then registers listeners with MonitorManager last. Each poll reads
 * a sensor snapshot that must already be set through setSensorReader, derives a board temperature
 * and feeds it to updateChannel for every channel, which opens, accumulates, latches and closes
 * episodes. Closed latched episodes take their top two entries from TempEntryStore, send a HEAT
 * report and reset. The HQM manager, event manager and foreground package are static and shared by
 * every instance.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.SemHqmManager;
import android.os.SystemClock;

import app.manager.ThermalFeatureFlags;
import app.monitor3.MonitorManager;
import app.overheat.ThroughputStats;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;
import app.thermal.ThermalManager;

import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.thermal.siop.Temperature;
import platform.FrameworkExtras;

public class OverheatMonitor {

    /**
     * Any Build.TYPE other than "user" counts as a dev build, which here only enables the
     * BATTERY_GAP log line in the constructor.
     */
    private static final boolean isDevBuild = !"user".equals(Build.TYPE);
    static final String TAG = "w";
    private ThermalTemperatureSnapshot sensorReader = null;
    /**
     * Subtracted from the AP temperature to get the board temperature when neither override flag
     * is set.
     */
    private final int apOffset = ThermalFeatureFlags.level;
    private int heatLevel = 0;
    /**
     * Margin below a channel's threshold that the averaged battery temperature must exceed before
     * an episode latches; 60 by default, 30 when the wireless present node reads "1".
     */
    private int batteryGap = 60;
    /**
     * Per-channel bounds indexed 0 to 3; a sample strictly above thresholds[i] keeps channel i
     * open, one at or below it closes the channel.
     */
    int[] thresholds = new int[]{400, 430, 450, 480};
    /**
     * Compared with the averaged heat level (avgPmic) when an episode closes; below it, the
     * episode also counts toward the NC totals.
     */
    int rssiThreshold = -700;
    /**
     * Milliseconds (300000, five minutes) a channel must stay above threshold before it can latch
     * as overheating.
     */
    int intervalMs = 300000;
    /**
     * -999 marks a channel with no open episode; otherwise it holds the elapsedRealtime at which
     * the channel first went over.
     */
    long[] startTimes = new long[]{-999, -999, -999, -999};
    /**
     * Latched per channel once the interval and battery condition are met; only latched episodes
     * are reported when they close.
     */
    boolean[] overheating = new boolean[]{false, false, false, false};

    SensorHeatStats[] sessions = new SensorHeatStats[]{null, null, null, null};
    HeatBigDataRecord trendLogger = null;
    ThermalBigDataCollector coolingController = null;
    BurnReasonRecorder ssrmReporter = null;
    ThermalMonitor batteryMonitor = null;
    WeatherBigData wirelessMonitor = null;
    NrHeatTracker modemMonitor = null;
    ThroughputStats powerMonitor = null;

    /**
     * Shared by all instances and set by the first constructor call; every send method silently
     * does nothing while it is null.
     */
    static SemHqmManager hqmManager;
    static MonitorManager eventManager;
    /**
     * Averaged into each session's avgRssi on every accumulated sample.
     */
    int mode;
    app.overheat.OverheatMonitor sensorListener;
    private int currentTemp;
    /**
     * Copied into a session's fgPkg when it latches and written into CMHT reports.
     */
    static String fgPackage;

    public OverheatMonitor(Context context) {
        this.mode = 0;
        this.sensorListener = null;
        this.currentTemp = 0;
        if (hqmManager == null)
            hqmManager = (SemHqmManager) context.getSystemService("HqmManagerService");
        // If the wireless present node is readable, a value of "1" narrows batteryGap to 30;
        // otherwise only whether the node exists is logged and the default 60 stays.
        if (SysfsUtil.isReadable("/sys/class/power_supply/wireless/present")) {
            boolean exist = "1".equals(SysfsUtil.readSysfs(TAG, "/sys/class/power_supply/wireless/present"));
            if (exist)
                batteryGap = 30;
        } else {
            boolean isExist = SysfsUtil.fileExists("/sys/class/power_supply/wireless/present");
            RensarixLog.logInfoTagged(TAG, "WPC_EXIST_CHECKING_PATH need to be checked : isExist = " + isExist);
        }
        if (FrameworkExtras.semIsProductDev() || this.isDevBuild)
            ThermalManager.logSetting(">>> BATTERY_GAP = " + batteryGap);
        // One SensorHeatStats per channel, each holding a back-reference so it can read the sensor
        // snapshot and heat level.
        for (int i = 0; i < 4; i++) {
            sessions[i] = new SensorHeatStats(this);
        }
        trendLogger = new HeatBigDataRecord();
        coolingController = ThermalBigDataCollector.getInstance(context);
        sensorListener = new app.overheat.OverheatMonitor(context);
        ssrmReporter = new BurnReasonRecorder();
        batteryMonitor = new ThermalMonitor(context, new Handler());
        wirelessMonitor = new WeatherBigData(context);
        // modemMonitor stays null without the power feature, and each use of it in this class
        // checks the same flag first.
        if (ThermalFeatureFlags.hasPowerFeature)
            modemMonitor = new NrHeatTracker(context, new Handler());
        powerMonitor = new ThroughputStats(context);
        // Registered last so that every collaborator is built before any listener is handed this
        // object.
        this.registerListeners(context);
    }

    static int getHeatLevel(OverheatMonitor overheat) {
        return overheat.heatLevel;
    }

    static ThermalTemperatureSnapshot getSensorReader(OverheatMonitor overheat) {
        return overheat.sensorReader;
    }

    static void setHeatLevel(OverheatMonitor overheat, int heatTemp) {
        overheat.heatLevel = heatTemp;
    }

    static void setSensorReader(OverheatMonitor overheat, ThermalTemperatureSnapshot sensorReader) {
        overheat.sensorReader = sensorReader;
    }

    /**
     * Entry point for a poll; sensorReader must have been set, because the first reads in
     * pollSensors happen outside its try block.
     */
    static void runPoll(OverheatMonitor overheat) {
        overheat.pollSensors();
    }

    /**
     * Builds a quoted key/value body without braces, logs it wrapped in braces and sends it as a
     * CMHT "ph" report.
     */
    public static void reportCmht(int type) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);

        sb.append("\"TYPE\":\"" + type + "\",");
        Temperature temp = Temperature.AP;
        sb.append("\"AP\":\"" + temp.getRaw() + "\",");
        sb.append("\"PST\":\"" + temp.getProcessedTemp() + "\",");
        sb.append("\"WPC\":\"" + Temperature.BAT.getRaw() + "\",");
        sb.append("\"USB\":\"" + Temperature.USB.getRaw() + "\",");
        sb.append("\"WIFI\":\"" + Temperature.WIFI.getRaw() + "\",");
        sb.append("\"PKG\":\"" + fgPackage + "\"");
        ThermalManager.logWithTag("BIG", "CMHT {" + sb.toString() + "}");
        sendPhReport(OverheatBigDataGenerator.OverheatData.CMHT, "1.0", sb.toString());

    }

    /**
     * Sends the elevation as a COOL "em" report, then logs the same body.
     */
    public static void reportCool(int elevation) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);

        sb.append("\"ELV\":\"" + elevation + "\"");
        sendEmReport(OverheatBigDataGenerator.OverheatData.COOL, "1.0", sb.toString());
        ThermalManager.logWithTag("BIG", "COOL {" + sb.toString() + "}");
    }

    /**
     * The three send methods differ only in the fourth argument ("sm", "em" or "ph"); each passes
     * the constant "Overheat" and the section enum's name.
     */
    public static void sendSecReport(OverheatBigDataGenerator.OverheatData secionID, String secVersion, String sectionDetail) {
        if (hqmManager != null)
            hqmManager.sendHWParamToHQM(0, "Overheat", secionID.name(), "sm", secVersion, "sec", "", sectionDetail, "");
    }

    static void sendEmReport(OverheatBigDataGenerator.OverheatData secionID, String secVersion, String sectionDetail) {
        if (hqmManager != null)
            hqmManager.sendHWParamToHQM(0, "Overheat", secionID.name(), "em", secVersion, "sec", "", sectionDetail, "");
    }

    public static void sendPhReport(OverheatBigDataGenerator.OverheatData secionID, String secVersion, String sectionDetail) {
        if (hqmManager != null)
            hqmManager.sendHWParamToHQM(0, "Overheat", secionID.name(), "ph", secVersion, "sec", "", sectionDetail, "");
    }

    /**
     * A null extra sends nothing; exceptions thrown while sending are printed and swallowed.
     */
    public static void reportSsrm(String extra) {
        if (extra != null) {
            try {
                sendPhReport(OverheatBigDataGenerator.OverheatData.SSRM, "1.0", extra);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void pollSensors() {
        int temp = this.sensorReader.getApTemp();
        int tempAllAp = this.sensorReader.getTemperature(Temperature.AP).getValue();
        // legacyOverride wins over debugOverride; with neither, the board temperature is the AP
        // value minus apOffset.
        this.currentTemp = ThermalFeatureFlags.legacyOverride
                ? this.sensorReader.getLrp2Temp()
                : (ThermalFeatureFlags.debugOverride
                ? this.sensorReader.getLrpTemp()
                : tempAllAp - this.apOffset);
        // Any exception from the channel updates or collectors is printed and the rest of this
        // poll is skipped.
        try {
            for (int i = 0; i < 4; i++) {
                updateChannel(i, temp, currentTemp);
            }

            this.trendLogger.updateMaxTherms(heatLevel);
            this.ssrmReporter.updatePeaks(temp, tempAllAp);
            this.batteryMonitor.recordIfHot();
            if (ThermalFeatureFlags.hasPowerFeature)
                this.modemMonitor.sampleTemps(this.sensorReader);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Channel state machine: the first sample over threshold only records the start time; later
     * ones accumulate averages and may latch. Example with index 1 (threshold 430) and batteryGap
     * 60: it latches once more than 300000 ms have passed and avgBat exceeds 370, or right after
     * the interval if either override flag is set.
     */
    void updateChannel(int index, int apTemp, int boardTemp) {
        if (boardTemp <= this.thresholds[index]) {
            // the channel cooled down: close the session and report it if it counted as overheating
            if (this.overheating[index]) {
                // Whole seconds, truncated by integer division of the elapsed milliseconds.
                this.sessions[index].overheatDuration = (SystemClock.elapsedRealtime() - this.startTimes[index]) / 1000;
                this.trendLogger.addTotDuration(index, this.sessions[index].overheatDuration);
                SensorHeatStats tot = this.sessions[index];
                // typeTotCount encodes the channel as index + 2, so channel 0 reports 2 and
                // channel 3 reports 5.
                tot.typeTotCount = index + 2;

                // An episode whose averaged heat level stays below rssiThreshold copies the type
                // into typeNcCount and adds its duration to the NC total as well.
                if (this.sessions[index].avgPmic < this.rssiThreshold) {
                    this.sessions[index].typeNcCount = this.sessions[index].typeTotCount;
                    this.trendLogger.addNcDuration(index, this.sessions[index].overheatDuration);
                }

                this.sessions[index].active = false;
                // summarize returns "" with no entries and "name=value:" with one; split drops the
                // trailing empty string, so the top fields are only filled when two entries exist.
                // It also clears this channel's list.
                String parsedData = TempEntryStore.summarize(index);
                if (parsedData != null) {
                    String[] splitData = parsedData.split(":");
                    if (splitData.length >= 2) {
                        this.sessions[index].topOvhtFirst = splitData[0];
                        this.sessions[index].topOvhtSecond = splitData[1];
                    }
                }
                this.sessions[index].report();
                // Only the OV43 channel checks whether its top entry matches the foreground
                // package captured at latch.
                if (index == OverheatBigDataGenerator.HeatType.OV43.ordinal()) {
                    this.reportAbfg(this.sessions[OverheatBigDataGenerator.HeatType.OV43.ordinal()]);
                }
            }

            // Runs on every at-or-below sample, latched or not, so a channel that never latched
            // also loses its start time and partial averages.
            this.sessions[index].active = false;
            this.overheating[index] = false;
            this.startTimes[index] = -999L;
            this.sessions[index].reset();
        } else {
            if (this.startTimes[index] == -999L) {
                this.startTimes[index] = SystemClock.elapsedRealtime();
                this.sessions[index].active = true;
            } else {
                // The averages are updated before the latch check below, so avgBat already
                // includes this sample.
                this.sessions[index].accumulate(boardTemp, apTemp);
                long currentTime = SystemClock.elapsedRealtime();
                if (!this.overheating[index]
                        && (currentTime - this.startTimes[index]) > (long) this.intervalMs
                        && (ThermalFeatureFlags.debugOverride
                        || ThermalFeatureFlags.legacyOverride
                        || this.sessions[index].avgBat > this.thresholds[index] - this.batteryGap)) {
                    this.overheating[index] = true;
                    this.sessions[index].fgPkg = this.fgPackage;
                }
            }
        }
    }

    /**
     * Five listeners go through processEvent and CapacityListener is polled every 10 seconds; each
     * receives this monitor.
     */
    void registerListeners(Context context) {
        eventManager = MonitorManager.getInstance(context);
        eventManager.processEvent(new StaticEventListener(this));
        eventManager.processEvent(new SampleBatchListener(this));
        eventManager.processEvent(new ThermalEventListener2(this));
        eventManager.onPollingTick(new CapacityListener(this), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        eventManager.processEvent(new StatusListener(this));
        eventManager.processEvent(new ReportTriggerListener(this));
    }

    /**
     * Sends ABFG only when the top entry's name equals the latched foreground package; a null or
     * different name sends nothing.
     */
    void reportAbfg(SensorHeatStats stats) {
        if (stats.topOvhtFirst != null && stats.topOvhtFirst.equals(stats.fgPkg)) {
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append("\"PKG\":\"" + stats.fgPkg + "\"");
            ThermalManager.logWithTag("BIG", "ABFG {" + sb.toString() + "}");
            sendPhReport(OverheatBigDataGenerator.OverheatData.ABFG, "1.0", sb.toString());
        }
    }

    /**
     * Flushes the trend logger and cooling collector and queries weather, skipping any that are
     * null.
     */
    void shutdown() {
        if (this.trendLogger != null) {
            this.trendLogger.report();
        }
        if (this.coolingController != null) {
            this.coolingController.report();
        }
        if (this.wirelessMonitor != null) {
            this.wirelessMonitor.queryWeather();
        }
    }

    /**
     * Same as sendPhReport, but also passes the package name for the report.
     */
    public void sendReportWithAppId(OverheatBigDataGenerator.OverheatData secionID,
                                    String secVersion,
                                    String sectionDetail,
                                    String pkgName) {
        if (hqmManager != null)
            hqmManager.sendHWParamToHQMwithAppId(0, "Overheat", secionID.name(), "ph", secVersion, "sec", "", sectionDetail, "", pkgName);
    }
}

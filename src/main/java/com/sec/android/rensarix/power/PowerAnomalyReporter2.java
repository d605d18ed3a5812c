/*
 * Builds power reports and sends them through the system service looked up as "HqmManagerService".
 * There are four kinds: chip values read from sysfs, a summary of the latest daily battery stats,
 * a charging message passed through as given, and per-category lists of the apps that used the
 * most power. One instance per process is created lazily through getInstance or createInstance.
 * Its constructor gets the service and the battery stats database helper, and registers a listener
 * with the shared monitor manager. Each payload is a run of comma-separated "KEY":"value" pairs
 * with no outer braces; braces appear only in the log lines. Every method that sends first checks
 * that the static instance and the service handle are non-null.
 */
package com.sec.android.rensarix.power;

import app.power.CarrierFeatures;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;

import android.content.Context;
import android.os.SemHqmManager;
import android.provider.Settings;

import app.monitor3.MonitorManager;
import power.monitor.ChargingMonitor;

import com.android.internal.os.SemUidPowerInfo;
import com.samsung.android.feature.SemFloatingFeature;
import com.sec.android.rensarix.power.poweranomaly.AnomalyUtils;
import com.sec.android.rensarix.power.poweranomaly.BatteryStatsDbHelper;
import com.sec.android.rensarix.power.poweranomaly.BatteryStatsDbHelper.DailyBatteryStatsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the single shared instance and the handles that the report methods need; all reports are
 * sent from the caller's thread.
 */
public class PowerAnomalyReporter2 {
    private static final String TAG = "PowerAnomaly:" + PowerAnomalyReporter2.class.getSimpleName();
    /**
     * Set once, when the class loads, from the device feature flag; isBatteryProtectEnabled
     * requires it before it looks at the user setting.
     */
    public static boolean longLifeForceCutoff;
    /**
     * Assigned only by createInstance; the send methods test it so that nothing is sent through an
     * object before the singleton exists.
     */
    static PowerAnomalyReporter2 instance;
    private final Context context;
    private BatteryStatsDbHelper dbHelper;
    /**
     * Stays null if the service lookup returns null, and then every send path does nothing.
     */
    private SemHqmManager hqmManager;
    private MonitorManager batteryStateMonitor;
    private ChargingMonitor powerUsageHelper;

    static {
        longLifeForceCutoff = false;
        // The flag is read a single time, so its value holds for the life of the process.
        if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_BATTERY_SUPPORT_LONGLIFE_FORCE_CUTOFF"))
            longLifeForceCutoff = true;
    }

    {
        // Instance initializers run before the constructor body, so the field is null until the
        // service lookup below assigns it.
        hqmManager = null;
    }

    public PowerAnomalyReporter2(Context context) {
        this.context = context;
        // The service is looked up by name; a null result is kept, and every send method skips its
        // send while this is null.
        hqmManager = (SemHqmManager)context.getSystemService("HqmManagerService");
        // The helper is the only data source for the daily stats and top-app reports; if it is
        // null, those two report methods do nothing.
        dbHelper = BatteryStatsDbHelper.obtainInstance(context);
        powerUsageHelper = new ChargingMonitor(context);
        batteryStateMonitor = MonitorManager.getInstance(context);
        // Registers with the shared monitor manager a listener that holds a reference to this
        // reporter.
        batteryStateMonitor.processEvent(new PlatformUpdateListener(this));
    }

    static String getTag() {
        return TAG;
    }
    /**
     * Creates the object on first use; later calls return the same object, and the context they
     * pass is ignored.
     */
    public static PowerAnomalyReporter2 getInstance(Context context) {
        if(instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * Does nothing if the instance already exists, so the context from the first call is the one
     * kept.
     */
    public static void createInstance(Context context) {
        if(instance == null) {
            instance = new PowerAnomalyReporter2(context);
        }
    }

    /**
     * Returns true only when the feature flag is set and the global setting "protect_battery"
     * equals 1; a missing setting reads as 0, which gives false. The result is sent as the literal
     * text true or false in the BATSAFE pair.
     */
    public boolean isBatteryProtectEnabled() {
        if(longLifeForceCutoff
                && Settings.Global.getInt(context.getContentResolver(), "protect_battery", 0) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Combines the values from the ap_info file with four power_model files into one payload, and
     * sends it only if at least one source yielded data.
     */
    public void sendApccReport() {
        if(instance != null && hqmManager != null) {
            // Both flags start true and are cleared only when their source gives data; the send at
            // the end needs at least one of them cleared.
            boolean qcomFileReadFail = true;
            boolean slsiFileReadFail = true;
            StringBuilder apcc = new StringBuilder();

            // Clear apcc string buffer
            apcc.setLength(0);

            // Qualcomm APCC
            try {
                String apccJsonString = SysfsUtil.readFile("/sys/class/sec/ap_pmic/ap_info");
                if (apccJsonString != null) {
                    // For example, a file holding "DOUR":1,"DOUB":2,... becomes a parseable
                    // object. JSONObject.get throws if any of the six keys is missing, which sends
                    // control to the catch block.
                    JSONObject apccJson = new JSONObject("{" + apccJsonString + "}");
                    apcc.append("\"DOUR\":\"" + apccJson.get("DOUR") + "\",");
                    apcc.append("\"DOUB\":\"" + apccJson.get("DOUB") + "\",");
                    apcc.append("\"GC_PRM\":\"" + apccJson.get("GC_PRM") + "\",");
                    apcc.append("\"GC_OPV_3\":\"" + apccJson.get("GC_OPV_3") + "\",");
                    apcc.append("\"SC_PRM\":\"" + apccJson.get("SC_PRM") + "\",");
                    apcc.append("\"SC_OPV_3\":\"" + apccJson.get("SC_OPV_3") + "\",");
                    // The flag is cleared only after all six pairs are appended, so a partial read
                    // always goes through the catch block.
                    qcomFileReadFail = false;
                }
            }
            catch (Exception e) {
                RensarixLog.logInfoTagged(TAG, "APCC-QCOM :: e = " + e.getMessage());
                // Throws away any pairs appended before the failure, so that the placeholder block
                // below does not produce duplicate keys.
                apcc.setLength(0);
            }

            // If no sysfs file, or reading fail was occurred, add empty values to report string.
            if (qcomFileReadFail) {
                // Empty placeholders keep the same six keys in the payload whether or not the file
                // was read.
                apcc.append("\"DOUR\":\"\",");
                apcc.append("\"DOUB\":\"\",");
                apcc.append("\"GC_PRM\":\"\",");
                apcc.append("\"GC_OPV_3\":\"\",");
                apcc.append("\"SC_PRM\":\"\",");
                apcc.append("\"SC_OPV_3\":\"\",");
            }

            // Power model info
            String pm = "";
            // Reads power_model_0 through power_model_3, and each index adds a PM<i> pair in that
            // order.
            for (int i = 0; i < 4; ++i) {
                try {
                    // If this read throws, pm keeps the value from the previous index, or the
                    // empty string at index 0, and that value is appended for this index.
                    pm = SysfsUtil.readFile("/sys/kernel/asv/power_model_" + i);

                    // If no sysfs file, supply empty value.
                    if (pm == null) {
                        // A null result means there is no file, so an empty value is appended. Any
                        // non-null result, even an empty string, counts as data for the send
                        // decision.
                        pm = "";
                    } else {
                        // Vadidity of power model data -> It means there's meaningful data
                        slsiFileReadFail = false;
                    }
                }
                catch (Exception e) {
                    RensarixLog.logInfoTagged(TAG, "APCC-SLSI PM" + i + " :: e = " + e.getMessage());
                }

                // Build report string for APCC
                // in case of "i = 3" => last entry => doesn't need ',' to append
                // in case of 0 <= i <=2 => need ',' to append
                if (i < 3) {
                    // The ap_info block always ends with a comma, so only PM3 closes the list. A
                    // result with only one model file present looks like
                    // "PM0":"x","PM1":"","PM2":"","PM3":"".
                    apcc.append("\"PM" + i + "\":\"" + pm + "\",");
                } else {
                    apcc.append("\"PM" + i + "\":\"" + pm + "\"");
                }
            }

            // To prevent report if there's no meaningful data at all
            if (!qcomFileReadFail || !slsiFileReadFail) {
                // When neither source gave data, nothing is logged or sent.
                RensarixLog.logInfoTagged(TAG, "APCC :: {" + apcc.toString() + "}");
                // The payload has no outer braces; the braces in the log line above are added only
                // for reading.
                hqmManager.sendHWParamToHQM(0, "Power", BatteryBigDataGenerator$PowerData.APCC.feature, "sm", "0.1", "sec", "", apcc.toString(), "");
            }
        }
    }

    /**
     * Takes the most recent daily row from the database and sends it; a null row sends nothing.
     * Exceptions from the query or from sendBatteryStatsData are logged and not thrown further.
     */
    public void sendBatteryStatsReport() {
        if (dbHelper != null) {
            try {
                DailyBatteryStatsInfo lastDailyStats = dbHelper.getLastDailyStats();
                if (lastDailyStats != null) {
                    sendBatteryStatsData(lastDailyStats);
                }
            } catch (Exception e) {
                RensarixLog.logInfoTagged(TAG, "sendBatteryStatsReport:: e = " + e.getMessage());
            }
        }
    }

    /**
     * Flattens one daily row into pairs; time fields are divided by 1000 with integer division,
     * and counts and byte totals are sent as stored. Exceptions are not caught here, so a direct
     * caller must handle them.
     */
    public void sendBatteryStatsData(DailyBatteryStatsInfo dailyStats) {
        if (instance != null && hqmManager != null) {
            StringBuilder batteryStats = new StringBuilder();
            batteryStats.setLength(0);

            batteryStats.append("\"TIME\":\"" + dailyStats.endTime + "\",");
            // Run time is the row's span in seconds; for example, a start of 1000 and an end of
            // 86401000 give 86400.
            batteryStats.append("\"RUN_TM\":\"" + (dailyStats.endTime - dailyStats.startTime) / 1000 + "\",");
            batteryStats.append("\"SCRON_TM\":\"" + dailyStats.screenOnTime / 1000 + "\",");

            // SSCRON_TM is present only when the time is positive, so readers must allow this key
            // to be missing; SSCRON_BATD below is always sent.
            if (dailyStats.subScreenOnTime > 0) {
                batteryStats.append("\"SSCRON_TM\":\"" + dailyStats.subScreenOnTime / 1000 + "\",");
            }
            batteryStats.append("\"SCROFF_TM\":\"" + dailyStats.screenOffTime / 1000 + "\",");
            // The screen's share of total power as a whole percentage, truncated by the cast; for
            // example, 30 out of 120 gives 25.
            batteryStats.append("\"SCR_PERC\":\"" + (int)(dailyStats.screenPower * 100 / dailyStats.totalPower) + "\",");

            batteryStats.append("\"BATDISC\":\"" + dailyStats.batteryPerc + "\",");
            // Adding 5 before dividing by 10 rounds to the nearest ten for integer fields: 134
            // gives 13 and 135 gives 14.
            batteryStats.append("\"SCRON_BATD\":\"" + (dailyStats.screenOnDischarge + 5) / 10 + "\",");
            batteryStats.append("\"SCROFF_BATD\":\"" + (dailyStats.screenOffDischarge + 5) / 10 + "\",");
            batteryStats.append("\"SSCRON_BATD\":\"" + (dailyStats.subScreenOnDischarge + 5) / 10 + "\",");

            batteryStats.append("\"SCRON_CC\":\"" + dailyStats.screenOnCoulombCounter / 1000 + "\",");
            batteryStats.append("\"SCROFF_CC\":\"" + dailyStats.screenOffCoulombCounter / 1000 + "\",");

            batteryStats.append("\"SCROFF_UPTM\":\"" + dailyStats.screenOffUptime / 1000 + "\",");
            batteryStats.append("\"AOD_TM\":\"" + dailyStats.aodTime / 1000 + "\",");
            batteryStats.append("\"SAOD_TM\":\"" + dailyStats.subAodTime / 1000 + "\",");
            batteryStats.append("\"PSM_TM\":\"" + dailyStats.psmTime / 1000 + "\",");
            batteryStats.append("\"PWL_TM\":\"" + dailyStats.pwlTime / 1000 + "\",");

            // Each five-bin block is sent only when the array has at least five entries, and only
            // the first five are used; a shorter array leaves out all five keys of that block.
            if (dailyStats.screenBrightnessTime.length >= 5) {
                batteryStats.append("\"BR0_TM\":\"" + dailyStats.screenBrightnessTime[0] / 1000 + "\",");
                batteryStats.append("\"BR1_TM\":\"" + dailyStats.screenBrightnessTime[1] / 1000 + "\",");
                batteryStats.append("\"BR2_TM\":\"" + dailyStats.screenBrightnessTime[2] / 1000 + "\",");
                batteryStats.append("\"BR3_TM\":\"" + dailyStats.screenBrightnessTime[3] / 1000 + "\",");
                batteryStats.append("\"BR4_TM\":\"" + dailyStats.screenBrightnessTime[4] / 1000 + "\",");
            }

            if (dailyStats.subScreenBrightnessTime.length >= 5) {
                batteryStats.append("\"SBR0_TM\":\"" + dailyStats.subScreenBrightnessTime[0] / 1000 + "\",");
                batteryStats.append("\"SBR1_TM\":\"" + dailyStats.subScreenBrightnessTime[1] / 1000 + "\",");
                batteryStats.append("\"SBR2_TM\":\"" + dailyStats.subScreenBrightnessTime[2] / 1000 + "\",");
                batteryStats.append("\"SBR3_TM\":\"" + dailyStats.subScreenBrightnessTime[3] / 1000 + "\",");
                batteryStats.append("\"SBR4_TM\":\"" + dailyStats.subScreenBrightnessTime[4] / 1000 + "\",");
            }

            if (dailyStats.screenAutoBrightnessTime.length >= 5) {
                batteryStats.append("\"ABR0_TM\":\"" + dailyStats.screenAutoBrightnessTime[0] / 1000 + "\",");
                batteryStats.append("\"ABR1_TM\":\"" + dailyStats.screenAutoBrightnessTime[1] / 1000 + "\",");
                batteryStats.append("\"ABR2_TM\":\"" + dailyStats.screenAutoBrightnessTime[2] / 1000 + "\",");
                batteryStats.append("\"ABR3_TM\":\"" + dailyStats.screenAutoBrightnessTime[3] / 1000 + "\",");
                batteryStats.append("\"ABR4_TM\":\"" + dailyStats.screenAutoBrightnessTime[4] / 1000 + "\",");
            }

            if (dailyStats.subScreenAutoBrightnessTime.length >= 5) {
                batteryStats.append("\"SABR0_TM\":\"" + dailyStats.subScreenAutoBrightnessTime[0] / 1000 + "\",");
                batteryStats.append("\"SABR1_TM\":\"" + dailyStats.subScreenAutoBrightnessTime[1] / 1000 + "\",");
                batteryStats.append("\"SABR2_TM\":\"" + dailyStats.subScreenAutoBrightnessTime[2] / 1000 + "\",");
                batteryStats.append("\"SABR3_TM\":\"" + dailyStats.subScreenAutoBrightnessTime[3] / 1000 + "\",");
                batteryStats.append("\"SABR4_TM\":\"" + dailyStats.subScreenAutoBrightnessTime[4] / 1000 + "\",");
            }

            batteryStats.append("\"HBM_TM\":\"" + dailyStats.screenHighBrightnessTime / 1000 + "\",");
            batteryStats.append("\"SHBM_TM\":\"" + dailyStats.subScreenHighBrightnessTime / 1000 + "\",");

            batteryStats.append("\"MO_BYTE\":\"" + dailyStats.mobileTotalBytes + "\",");
            batteryStats.append("\"MO_PKT\":\"" + dailyStats.mobileTotalPackets + "\",");
            batteryStats.append("\"MACT_TM\":\"" + dailyStats.mobileActiveTime / 1000 + "\",");
            // MACT5G_TM is left out unless the time is positive.
            if (dailyStats.mobileActiveTime5G > 0) {
                batteryStats.append("\"MACT5G_TM\":\"" + dailyStats.mobileActiveTime5G / 1000 + "\",");
            }
            batteryStats.append("\"MACT_CNT\":\"" + dailyStats.mobileActiveCount + "\",");

            // When SS0 through SS4 are present, SS5 is always present too; with exactly five bins
            // it is sent as "0".
            if (dailyStats.signalStrengthTime.length >= 5) {
                batteryStats.append("\"SS0_TM\":\"" + dailyStats.signalStrengthTime[0] / 1000 + "\",");
                batteryStats.append("\"SS1_TM\":\"" + dailyStats.signalStrengthTime[1] / 1000 + "\",");
                batteryStats.append("\"SS2_TM\":\"" + dailyStats.signalStrengthTime[2] / 1000 + "\",");
                batteryStats.append("\"SS3_TM\":\"" + dailyStats.signalStrengthTime[3] / 1000 + "\",");
                batteryStats.append("\"SS4_TM\":\"" + dailyStats.signalStrengthTime[4] / 1000 + "\",");
                if (dailyStats.signalStrengthTime.length >= 6) {
                    batteryStats.append("\"SS5_TM\":\"" + dailyStats.signalStrengthTime[5] / 1000 + "\",");
                } else {
                    batteryStats.append("\"SS5_TM\":\"0\",");
                }
            }

            batteryStats.append("\"WF_BYTE\":\"" + dailyStats.wifiTotalBytes + "\",");
            batteryStats.append("\"WF_PKT\":\"" + dailyStats.wifiTotalPackets + "\",");
            batteryStats.append("\"WFON_TM\":\"" + dailyStats.wifiOnTime / 1000 + "\",");
            batteryStats.append("\"WFSCN_TM\":\"" + dailyStats.wifiScanTime / 1000 + "\",");
            batteryStats.append("\"WFSCN_CNT\":\"" + dailyStats.wifiScanCount + "\",");
            batteryStats.append("\"BT_BYTE\":\"" + dailyStats.btTotalBytes + "\",");
            batteryStats.append("\"BTON_TM\":\"" + dailyStats.btOnTime / 1000 + "\",");
            batteryStats.append("\"BTSCN_TM\":\"" + dailyStats.btScanTime / 1000 + "\",");
            batteryStats.append("\"BTSCN_CNT\":\"" + dailyStats.btScanCount + "\",");
            batteryStats.append("\"GPS_TM\":\"" + dailyStats.gpsTime / 1000 + "\",");
            batteryStats.append("\"SCRON_GPS_TM\":\"" + dailyStats.screenOnGpsTime / 1000 + "\",");

            batteryStats.append("\"PWSH_TM\":\"" + dailyStats.powershareTime / 1000 + "\",");
            batteryStats.append("\"PWSH_PWR\":\"" + dailyStats.powersharePower + "\",");

            batteryStats.append("\"SPK_CTM\":\"" + dailyStats.spkCallTime / 1000 + "\",");
            // Average speaker level is the level sum divided by the time, minus 1, with two
            // decimals, and 0.00 when the time is zero. For example, a level of 5000 over a time
            // of 2000 gives 2.5 - 1 = 1.50.
            batteryStats.append("\"SPK_CLVL\":\"" + String.format("%.2f", (dailyStats.spkCallTime > 0 ?
                    ((double)dailyStats.spkCallLevel/(double)dailyStats.spkCallTime - 1.f) : 0.f)) + "\",");

            batteryStats.append("\"SPK_MTM\":\"" + dailyStats.spkMediaTime / 1000 +"\",");
            // Uses the same average formula as the call level, applied to media playback.
            batteryStats.append("\"SPK_MLVL\":\"" + String.format("%.2f", (dailyStats.spkMediaTime > 0 ?
                    ((double)dailyStats.spkMediaLevel/(double)dailyStats.spkMediaTime - 1.f) : 0.f)) + "\",");

            batteryStats.append("\"HRR_TM\":\"" + dailyStats.hrrAlwaysTime / 1000 + "\",");
            batteryStats.append("\"SHRR_TM\":\"" + dailyStats.subHrrAlwaysTime / 1000 + "\",");

            batteryStats.append("\"CSLPTM\":\"" + dailyStats.cpSleepTime / 1000 +"\",");
            batteryStats.append("\"CIDLTM\":\"" + dailyStats.cpIdleTime / 1000 +"\",");

            batteryStats.append("\"NTXTM\":\"" + dailyStats.nrTxTime / 1000 +"\",");
            batteryStats.append("\"NTXL\":\"" + dailyStats.nrTxLevel +"\",");
            batteryStats.append("\"NRXTM\":\"" + dailyStats.nrRxTime / 1000 +"\",");
            batteryStats.append("\"NTXDB\":\"" + dailyStats.nrTxByte +"\",");
            batteryStats.append("\"NRXDB\":\"" + dailyStats.nrRxByte +"\",");

            batteryStats.append("\"LTXTM\":\"" + dailyStats.lcTxTime / 1000 +"\",");
            batteryStats.append("\"LTXL\":\"" + dailyStats.lcTxLevel +"\",");
            batteryStats.append("\"LRXTM\":\"" + dailyStats.lcRxTime / 1000 +"\",");
            batteryStats.append("\"LTXDB\":\"" + dailyStats.lcTxByte +"\",");
            batteryStats.append("\"LRXDB\":\"" + dailyStats.lcRxByte +"\",");

            // The last pair has no trailing comma, which closes the payload.
            batteryStats.append("\"BATSAFE\":\"" + isBatteryProtectEnabled() + "\"");

            RensarixLog.logInfoTagged(TAG, "BATR :: {" + batteryStats.toString() + "}");
            // Uses the same send call and arguments as the ap_info report; only the feature value
            // and the payload differ.
            hqmManager.sendHWParamToHQM(0, "Power", BatteryBigDataGenerator$PowerData.BATR.feature, "sm", "0.1", "sec", "", batteryStats.toString(), "");
        }
    }

    /**
     * The caller must pass an already formatted pair string; it is logged and sent without any
     * change.
     */
    public void sendChargingMessage(String msg) {
        if (instance != null && hqmManager != null) {
            RensarixLog.logInfoTagged(TAG, "MSG_TYPE_CHARGING:: {" + msg + "}");
            hqmManager.sendHWParamToHQM(0, "Power", BatteryBigDataGenerator$PowerData.CHRG.feature, "ph", "1.0", "sec", "", msg, "");
        }
    }

    /**
     * Loads six app lists and, for each list with at least one app, sends one report listing up to
     * ten of its apps. Each metric becomes one key whose value joins the per-app values with
     * semicolons, in app order.
     */
    public void sendTopUsageAppListReport() {
        if (dbHelper != null) {
            try {
                DailyBatteryStatsInfo lastDailyStats = dbHelper.getLastDailyStats();
                // The six lists use categories 0, 1, 3, 4, 6 and 7, each loaded with the argument
                // 1, for the same daily row.
                List<List<SemUidPowerInfo> > topAppList = new ArrayList<List<SemUidPowerInfo> >();

                topAppList.add(dbHelper.loadAppStatsForDay(lastDailyStats, 0, 1));
                topAppList.add(dbHelper.loadAppStatsForDay(lastDailyStats, 1, 1));
                topAppList.add(dbHelper.loadAppStatsForDay(lastDailyStats, 3, 1));
                topAppList.add(dbHelper.loadAppStatsForDay(lastDailyStats, 4, 1));
                topAppList.add(dbHelper.loadAppStatsForDay(lastDailyStats, 6, 1));
                topAppList.add(dbHelper.loadAppStatsForDay(lastDailyStats, 7, 1));

                // The builders are created once and reused for every list; the loop resets them at
                // the top of each pass.
                StringBuilder report = new StringBuilder();
                StringBuilder reportPwrtp = new StringBuilder();
                StringBuilder reportPckNm = new StringBuilder();
                StringBuilder reportVersion = new StringBuilder();
                StringBuilder reportScrTm = new StringBuilder();
                StringBuilder reportFgTm = new StringBuilder();
                StringBuilder reportBgTm = new StringBuilder();
                StringBuilder reportPwr = new StringBuilder();
                StringBuilder reportSpwr = new StringBuilder();
                StringBuilder reportWlTm = new StringBuilder();
                StringBuilder reportWalm = new StringBuilder();
                StringBuilder reportMobTm = new StringBuilder();
                StringBuilder reportModb = new StringBuilder();
                StringBuilder reportWfdb = new StringBuilder();
                StringBuilder reportBtScn = new StringBuilder();
                StringBuilder reportBtDb = new StringBuilder();
                StringBuilder reportGpsTm = new StringBuilder();
                StringBuilder reportMsTm = new StringBuilder();
                StringBuilder reportMsVl = new StringBuilder();
                StringBuilder reportAudMt = new StringBuilder();
                StringBuilder reportCpuTm = new StringBuilder();
                StringBuilder reportMobPk = new StringBuilder();
                StringBuilder reportWfPk = new StringBuilder();

                for (int i = 0; i < topAppList.size(); i++) {
                    // Each builder is cleared and given its key prefix again, so no values from
                    // the previous list carry over.
                    report.setLength(0);
                    reportPwrtp.setLength(0);
                    reportPwrtp.append("\"PWRTP\":\"");

                    reportPckNm.setLength(0);
                    reportPckNm.append("\"PCKNM\":\"");

                    reportVersion.setLength(0);
                    reportVersion.append("\"VER\":\"");

                    reportScrTm.setLength(0);
                    reportScrTm.append("\"SCRTM\":\"");

                    reportFgTm.setLength(0);
                    reportFgTm.append("\"FGTM\":\"");

                    reportBgTm.setLength(0);
                    reportBgTm.append("\"BGTM\":\"");

                    reportPwr.setLength(0);
                    reportPwr.append("\"PWR\":\"");

                    reportSpwr.setLength(0);
                    reportSpwr.append("\"SPWR\":\"");

                    reportWlTm.setLength(0);
                    reportWlTm.append("\"WLTM\":\"");

                    reportWalm.setLength(0);
                    reportWalm.append("\"WALM\":\"");

                    reportMobTm.setLength(0);
                    reportMobTm.append("\"MOBTM\":\"");

                    reportModb.setLength(0);
                    reportModb.append("\"MODB\":\"");

                    reportWfdb.setLength(0);
                    reportWfdb.append("\"WFDB\":\"");

                    reportBtScn.setLength(0);
                    reportBtScn.append("\"BTSCN\":\"");

                    reportBtDb.setLength(0);
                    reportBtDb.append("\"BTDB\":\"");

                    reportGpsTm.setLength(0);
                    reportGpsTm.append("\"GPSTM\":\"");

                    reportMsTm.setLength(0);
                    reportMsTm.append("\"MSTM\":\"");

                    reportMsVl.setLength(0);
                    reportMsVl.append("\"MSVL\":\"");

                    reportAudMt.setLength(0);
                    reportAudMt.append("\"AUDMT\":\"");

                    reportCpuTm.setLength(0);
                    reportCpuTm.append("\"CPUTM\":\"");

                    reportMobPk.setLength(0);
                    reportMobPk.append("\"MOBPK\":\"");

                    reportWfPk.setLength(0);
                    reportWfPk.append("\"WFPK\":\"");

                    // Counts the apps seen so far, starting at 1; after the loop, a value above 1
                    // means the list had at least one app.
                    int appCount = 1;
                    for (SemUidPowerInfo app : topAppList.get(i)) {
                        String power = AnomalyUtils.formatDouble(app.power);
                        String spwr = AnomalyUtils.formatDouble(app.smearedPower);

                        // The package name is resolved from the uid; a null name is reported as
                        // "Unknown" below.
                        String packageName = ProcessManager.resolvePackageName(context, app.uid);
                        String version = null;

                        // The version is looked up only for uids of 10000 and above; otherwise it
                        // stays null, and string concatenation appends it as the text null.
                        if (app.uid >= 10000) {
                            version = CarrierFeatures.getVersionName(context, packageName);
                        }

                        // When this check fails, the builders keep only their prefixes, and the
                        // send check after the loop fails as well.
                        if (instance != null && hqmManager != null) {
                            if (i < 2) {
                                // The category code repeats once per app so that the columns line
                                // up. List positions 0 to 5 map to codes 2, 3, 5, 6, 7 and 8:
                                // positions below 2 add 2, and the rest add 3.
                                reportPwrtp.append("" + (i + 2) + ";");
                            } else {
                                reportPwrtp.append("" + (i + 3) + ";");
                            }

                            /** If there's no package name,
                             * we mark it as "Unknown" string.
                             */
                            reportPckNm.append((packageName != null ? packageName : "Unknown") + ";");

                            reportVersion.append(version + ";");

                            reportScrTm.append((app.screenTime / 1000) + ";");
                            reportFgTm.append((app.fgTime / 1000) + ";");
                            reportBgTm.append((app.bgTime / 1000) + ";");
                            reportPwr.append(power + ";");
                            reportSpwr.append(spwr + ";");
                            reportWlTm.append((app.wakelockTime / 1000) + ";");
                            reportWalm.append(app.wakeupAlarm + ";");
                            reportMobTm.append((app.mobileActive / 1000) + ";");
                            reportModb.append((app.mobileData) + ";");
                            reportWfdb.append((app.wifiData) + ";");
                            reportBtScn.append((app.btScan) + ";");
                            reportBtDb.append((app.btData) + ";");

                            reportGpsTm.append((app.gpsTime / 1000) + ";");
                            reportMsTm.append((app.spkTime / 1000) + ";");
                            // Uses the same level-over-time minus 1 average as the daily report,
                            // per app, with two decimals and 0.00 when the time is zero.
                            reportMsVl.append(String.format("%.2f", (app.spkTime > 0 ?
                                    ((double)app.spkLevel/(double)app.spkTime - 1.f) : 0.f)) + ";");
                            reportAudMt.append((app.audioTime / 1000) + ";");
                            reportCpuTm.append((app.cpuTime / 1000) + ";");
                            reportMobPk.append((app.mobilePackets) + ";");
                            reportWfPk.append((app.wifiPackets) + ";");
                        }

                        // Stops after the tenth app. Three apps leave appCount at 4; ten or more
                        // leave it at 10.
                        if (appCount == 10) {
                            break;
                        } else {
                            appCount++;
                        }
                    }

                    // An empty list sends nothing. Otherwise the trailing semicolon of each
                    // builder is swapped for a closing quote and a comma.
                    if (instance != null && hqmManager != null && appCount > 1) {
                        // For example, "PWRTP":"2;2;2; becomes "PWRTP":"2;2;2",.
                        reportPwrtp.replace(reportPwrtp.length() - 1, reportPwrtp.length(), "\",");
                        report.append(reportPwrtp.toString());

                        reportPckNm.replace(reportPckNm.length() - 1, reportPckNm.length(), "\",");
                        report.append(reportPckNm.toString());

                        reportVersion.replace(reportVersion.length() - 1, reportVersion.length(), "\",");
                        report.append(reportVersion.toString());

                        reportScrTm.replace(reportScrTm.length() - 1, reportScrTm.length(), "\",");
                        report.append(reportScrTm.toString());

                        reportFgTm.replace(reportFgTm.length() - 1, reportFgTm.length(), "\",");
                        report.append(reportFgTm.toString());

                        reportBgTm.replace(reportBgTm.length() - 1, reportBgTm.length(), "\",");
                        report.append(reportBgTm.toString());

                        reportPwr.replace(reportPwr.length() - 1, reportPwr.length(), "\",");
                        report.append(reportPwr.toString());

                        reportSpwr.replace(reportSpwr.length() - 1, reportSpwr.length(), "\",");
                        report.append(reportSpwr.toString());

                        reportWlTm.replace(reportWlTm.length() - 1, reportWlTm.length(), "\",");
                        report.append(reportWlTm.toString());

                        reportWalm.replace(reportWalm.length() - 1, reportWalm.length(), "\",");
                        report.append(reportWalm.toString());

                        reportMobTm.replace(reportMobTm.length() - 1, reportMobTm.length(), "\",");
                        report.append(reportMobTm.toString());

                        reportModb.replace(reportModb.length() - 1, reportModb.length(), "\",");
                        report.append(reportModb.toString());

                        reportWfdb.replace(reportWfdb.length() - 1, reportWfdb.length(), "\",");
                        report.append(reportWfdb.toString());

                        reportBtScn.replace(reportBtScn.length() - 1, reportBtScn.length(), "\",");
                        report.append(reportBtScn.toString());

                        reportBtDb.replace(reportBtDb.length() - 1, reportBtDb.length(), "\",");
                        report.append(reportBtDb.toString());

                        reportGpsTm.replace(reportGpsTm.length() - 1, reportGpsTm.length(), "\",");
                        report.append(reportGpsTm.toString());

                        reportMsTm.replace(reportMsTm.length() - 1, reportMsTm.length(), "\",");
                        report.append(reportMsTm.toString());

                        reportMsVl.replace(reportMsVl.length() - 1, reportMsVl.length(), "\",");
                        report.append(reportMsVl.toString());

                        reportAudMt.replace(reportAudMt.length() - 1, reportAudMt.length(), "\",");
                        report.append(reportAudMt.toString());

                        reportCpuTm.replace(reportCpuTm.length() - 1, reportCpuTm.length(), "\",");
                        report.append(reportCpuTm.toString());

                        reportMobPk.replace(reportMobPk.length() - 1, reportMobPk.length(), "\",");
                        report.append(reportMobPk.toString());

                        // The last field is closed without a comma, so the payload ends cleanly.
                        reportWfPk.replace(reportWfPk.length() - 1, reportWfPk.length(), "\"");
                        report.append(reportWfPk.toString());

                        RensarixLog.logInfoTagged(TAG, "ALPA :: + {" + report.toString() + "}");
                        // Unlike the other reports, this one uses the send variant that also takes
                        // an app id argument.
                        hqmManager.sendHWParamToHQMwithAppId(0, "Power", BatteryBigDataGenerator$PowerData.ALPA.feature, "sm", "0.1", "sec", "", report.toString(), "", "com.android.server.ssrm");
                    }
                }
            } catch (Exception e) {
                // An exception stops the remaining lists, but reports already sent for earlier
                // lists stay sent.
                RensarixLog.logInfoTagged(TAG, "sendTopUsageAppListExtReport:: e = " + e.getMessage());
            }
        }
    }
}

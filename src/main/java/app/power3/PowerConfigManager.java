/*
 * Keeps the power-anomaly thresholds as shared static AnomalyThreshold objects with built-in
 * defaults, grouped into ConfigRecord entries in the static records list. The constructor
 * registers ConfigResetListener and ConfigChangeListener, then calls registerDefaults. Changes to
 * sec_anomaly_config reach applyConfig, which parses comma-separated key=value pieces, mutates the
 * shared objects in place and re-registers them when something matched. applyExtras lets an
 * authorized caller add rules from a PendingIntent's extras, and dump prints the records and the
 * remaining settings.
 */
package app.power3;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.sec.android.rensarix.power.poweranomaly.Controllers.AnomalyType;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PowerConfigManager {
    /**
     * Feature names taken from the anomaly_bg_kill_type config piece. The array keeps the 11 slots
     * set by the static initializer, because parseKillTypes only overwrites slots and never
     * resizes it.
     */
    public static String[] bgKillTypes;
    protected static AnomalyThreshold cameraThreshold;
    public static String[] cachedKillTypes;
    protected static AnomalyThreshold cpuKillThreshold;
    public static AnomalyThreshold cpuUsageBackupLimit;
    public static AnomalyThreshold cpuUsageLimit;
    public static int isolatedAbuseCount;
    public static int processAbuseCount;
    public static int threadAbuseCount;
    public static AnomalyThreshold appErrorThreshold;
    public static AnomalyThreshold cpuUsageScreenOffThreshold;
    public static AnomalyThreshold cxShutdownThreshold;
    /**
     * Static and used only by dump; applyConfig locks the instance instead.
     */
    private static final Object dumpLock;
    /**
     * Shared by every instance. recordForName and recordForIntent append to it, and nothing shown
     * removes entries.
     */
    public static ArrayList<ConfigRecord> records;
    public static AnomalyThreshold networkScreenOffThreshold;
    public static AnomalyThreshold networkWakeupScreenOffThreshold;
    protected static AnomalyThreshold cpuUsageThreshold;
    protected static AnomalyThreshold uidCpuUsageThreshold;
    public static AnomalyThreshold uidCpuUsageScreenOffThreshold;
    public static AnomalyThreshold wakelockSumScreenOffThreshold;
    protected static AnomalyThreshold mobileNetworkThreshold;
    protected final Context context;
    /**
     * Set once applyConfig matches at least one threshold key; ConfigResetListener reads it to
     * decide whether to clear the setting.
     */
    private boolean configUpdated;

    public PowerConfigManager(Context ctx) {

        this.configUpdated = false;
        this.context = ctx;

        MonitorManager mm = MonitorManager.getInstance(ctx);
        mm.processEvent(new ConfigResetListener(this));
        mm.processEvent(new ConfigChangeListener(this));

        this.registerDefaults();
    }

    static boolean isConfigUpdated(PowerConfigManager configManager) {
        return configManager.configUpdated;
    }

    /**
     * Linear search by name, where the last match wins. A miss appends a new named record, so the
     * method always returns a record, and repeated calls with the same name reuse it.
     */
    private ConfigRecord recordForName(String name) {
        ConfigRecord rec = null;
        for (int i = 0; i < records.size(); i++) {
            if (name.equals(((ConfigRecord)records.get(i)).name)) {
                rec = (ConfigRecord)records.get(i);
            }
        }
        if (rec == null) {
            rec = new ConfigRecord();
            rec.name = name;
            records.add(rec);
        }
        return rec;
    }

    /**
     * Matches records by identity of the target's binder; a miss appends a record that holds that
     * binder and no name.
     */
    private ConfigRecord recordForIntent(PendingIntent intent) {
        ConfigRecord rec = null;
        for (int i = 0; i < records.size(); i++) {
            if (((ConfigRecord)records.get(i)).binder == intent.getTarget().asBinder()) {
                rec = (ConfigRecord)records.get(i);
            }
        }
        if (rec == null) {
            rec = new ConfigRecord();
            rec.binder = intent.getTarget().asBinder();
            records.add(rec);
        }
        return rec;
    }

    /**
     * Requires both the system uid (1000) and the BATTERY_STATS permission.
     * enforceCallingOrSelfPermission throws when the permission is missing, and that exception is
     * turned into false.
     */
    private boolean isCallerAuthorized() {
        if (Binder.getCallingUid() == 1000) {
            try {
                context.enforceCallingOrSelfPermission("android.permission.BATTERY_STATS", null);
                return true;
            }
            catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Stores the shared rule object itself, so later in-place edits by applyThreshold show up in
     * every record that holds it; each call replaces the key's counter map with an empty one.
     */
    private static void putThreshold(ConfigRecord rec, AnomalyThreshold value, String key) {
        rec.configs.put(key, value);
        rec.counters.put(key, new HashMap());
    }

    /**
     * Handles any piece containing anomaly_bg_kill_type. The text after the first = is split on
     * semicolons and copied into bgKillTypes; unused slots are padded with empty strings and
     * entries beyond slot 10 are dropped. Example: the value x;y gives slot 0 x, slot 1 y, and
     * slots 2 to 10 empty.
     */
    private void parseKillTypes(String line) {
        if (line.contains("anomaly_bg_kill_type")) {
            String[] els = line.split("=");

            // A piece with nothing after = yields one element, because split drops trailing empty
            // strings, so every slot is cleared.
            if (els.length > 1) {
                String[] types = els[1].split(";");
                int l = types.length - 1 ;

                if (types.length > 0) {
                    for(int j = 0; j < bgKillTypes.length; j++)
                        PowerConfigManager.bgKillTypes[j] = j > l ? "" : types[j].trim();
                };
            } else {
                Arrays.fill(PowerConfigManager.bgKillTypes, "");
            };

            RensarixLog.logDebugTagged("Power:PowerConfig", Arrays.toString(bgKillTypes));
        };
    }

    /**
     * Returns 1 whenever the piece contains the key, even when the value has neither three nor
     * five numbers and nothing changes, so applyConfig counts it as applied. Matching is by
     * substring, so a new key that contains an existing key would update both rules.
     * Integer.parseInt throws on a bad number; fields set before the failing one keep their new
     * values.
     */
    private int applyThreshold(String line, String str2, AnomalyThreshold result) {
        int n = 0;
        if (line.contains(str2)) {

            // The value is the text after the last =. Example:
            // excessive_cpukill_threshold=12;300;2 splits into three numbers, which sets limit 12,
            // period 300 and count 2 on cpuKillThreshold and logs [12, 300, 2].
            String[] els = line.split("=");
            els = els[els.length - 1].split(";");
            if (els.length == 3) {

                AnomalyThreshold.setLimit(result, Integer.parseInt(els[0].trim()));
                AnomalyThreshold.setPeriodSeconds(result, Integer.parseInt(els[1].trim()));
                AnomalyThreshold.setCount(result, Integer.parseInt(els[2].trim()));
            } else if (els.length == 5) {

                AnomalyThreshold.setLimit(result, Integer.parseInt(els[0].trim()));
                AnomalyThreshold.setPeriodSeconds(result, Integer.parseInt(els[1].trim()));
                AnomalyThreshold.setCount(result, Integer.parseInt(els[2].trim()));

                AnomalyThreshold.setExtraLimit(result, Integer.parseInt(els[3].trim()));
                AnomalyThreshold.setExtraPeriod(result, Integer.parseInt(els[4].trim()));

            }

            StringBuilder sb = new StringBuilder();
            sb.append(str2);
            sb.append(" = ");
            sb.append(result.toString());
            RensarixLog.logDebugTagged(("Power:PowerConfig"), sb.toString());
            n = 1;
        };

        return n;
    }

    /**
     * Prints only configs whose key equals some AnomalyType feature, labelled by the enum
     * constant, so other keys stored through applyExtras are left out. In the Etc section, the
     * CPU_USAGE_THRESHOLD, ABUSIVE_CNT_FOR_PROCESS and ABUSIVE_CNT_FOR_THREAD lines print
     * cpuUsageLimit's count, limit and period.
     */
    public void dump(PrintWriter pw) {
        // dump header
        synchronized (dumpLock) {
            pw.println("\n[PowerConfig Dump]");
            pw.println("----------------------------------------------------------------------------------");
            int recordCount = 0;
            for (ConfigRecord cr: (ArrayList<ConfigRecord>) records) {
                pw.println("Config Type [" + recordCount + "] : ");
                Set configSet = cr.configs.entrySet();
                for (Object entry: configSet) {
                    String key = (String) ((Map.Entry)entry).getKey();

                    for (AnomalyType value: AnomalyType.values()) {
                        if (key.equals(value.feature))
                            pw.println("  " + value + " = " +  ((AnomalyThreshold)((Map.Entry)entry).getValue()).toString());
                    }

                }
                pw.println("----------------------------------------------------------------------------------");
                recordCount++;
            }

            pw.println("Config Type [Etc] : ");
            pw.println("  EXCESSIVE_CX_SHUTDOWN_THRESHOLD = " + PowerConfigManager.cxShutdownThreshold.toString());
            pw.println("  CPU_USAGE_THRESHOLD = " + PowerConfigManager.cpuUsageLimit.getCountValue());
            pw.println("  ABUSIVE_CNT_FOR_PROCESS = " + PowerConfigManager.cpuUsageLimit.getLimit());
            pw.println("  ABUSIVE_CNT_FOR_THREAD = " + PowerConfigManager.cpuUsageLimit.getPeriod());
            pw.println("  ABUSIVE_CNT_FOR_ISOLATED = " + PowerConfigManager.isolatedAbuseCount);

            if (!Objects.isNull(PowerConfigManager.bgKillTypes)) {
                pw.println("  ANOMALY_BG_KILL_TYPE = " + Arrays.toString(PowerConfigManager.bgKillTypes));
            };
            if (!Objects.isNull(PowerConfigManager.cachedKillTypes)) {
                pw.println("  ANOMALY_CACHED_KILL_TYPE = " + Arrays.toString(PowerConfigManager.cachedKillTypes));
            };

            pw.println("----------------------------------------------------------------------------------");
        }
    }

    /**
     * Returns false for an unauthorized caller, a null PendingIntent, or extras that are missing.
     * Otherwise each extra is read as a semicolon-separated string of three or five integers and
     * stored under its own key, replacing any earlier rule and resetting its counters. The record
     * is found or created before extras are checked, so a false result can still leave an empty
     * record behind. A missing inner Intent returns true.
     */
    public boolean applyExtras(PendingIntent intent) {
        boolean success;
        block3 : {
            success = false;
            var authorized = this.isCallerAuthorized();
            if (!authorized || intent == null) break block3;
            ConfigRecord record = this.recordForIntent(intent);
            Intent target = intent.getIntent();
            if (target != null) {
                Bundle extras = target.getExtras();
                if (extras != null) {
                    var keys = extras.keySet();
                    for (var key : keys) {
                        var items = extras.getString(key).split(";");
                        AnomalyThreshold value = null;
                        if (items.length == 3) {
                            value = new AnomalyThreshold(Integer.parseInt(items[0].trim()), Integer.parseInt(items[1].trim()), Integer.parseInt(items[2].trim()));
                        } else if (items.length == 5) {
                            value = new AnomalyThreshold(Integer.parseInt(items[0].trim()), Integer.parseInt(items[1].trim()), Integer.parseInt(items[2].trim()), Integer.parseInt(items[3].trim()), Integer.parseInt(items[4].trim()));
                        }
                        record.configs.put(key, value);
                        record.counters.put(key, new HashMap());
                    }
                } else return false;
            }
            success = true;
        }

        return success;
    }

    /**
     * Puts the current shared rule objects into the ExperimentalAnomaly record and then the
     * NOTIFY_ANOMALY record, each found or created by name. Because applyConfig edits these same
     * objects, a re-run after a config change mainly resets the counter maps. cxShutdownThreshold
     * and cpuUsageLimit are not put into any record.
     */
    public void registerDefaults() {
        this.registerExperimentalThresholds();
        ConfigRecord configRecord = this.recordForName("com.sec.android.rensarix.action.NOTIFY_ANOMALY");
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.mobileNetworkThreshold, AnomalyType.EXCESSIVE_MOBILE_NETWORK_IN_BACKGROUND.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.cpuKillThreshold, AnomalyType.EXCESSIVE_CPU_KILL.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.cpuUsageThreshold, AnomalyType.EXCESSIVE_CPU_USAGE_IN_BACKGROUND.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.cameraThreshold, AnomalyType.EXCESSIVE_CAMERA_USAGE_IN_BACKGROUND.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.networkWakeupScreenOffThreshold, AnomalyType.EXCESSIVE_MOBILE_WAKEUP_IN_BACKGROUND.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.appErrorThreshold, AnomalyType.EXCESSIVE_APP_CRASH_ANR.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.uidCpuUsageThreshold, AnomalyType.EXCESSIVE_UID_CPU_USAGE.feature);
    }

    public void registerExperimentalThresholds() {
        ConfigRecord configRecord = this.recordForName("ExperimentalAnomaly");
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.wakelockSumScreenOffThreshold, AnomalyType.EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.networkScreenOffThreshold, AnomalyType.EXPERIMENTAL_EXCESSIVE_MOBILE_NETWORK_SCREEN_OFF.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.cpuUsageScreenOffThreshold, AnomalyType.EXPERIMENTAL_EXCESSIVE_CPU_USAGE_SCREEN_OFF.feature);
        PowerConfigManager.putThreshold(configRecord, PowerConfigManager.uidCpuUsageScreenOffThreshold, AnomalyType.EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF.feature);
    }

    /**
     * Splits the setting on commas and offers every piece to each threshold key and then to the
     * kill-type parser. Only threshold matches count toward applied, so a setting that holds only
     * the kill-type piece changes bgKillTypes but leaves configUpdated false. Example:
     * excessive_camera_threshold=40;90;1,anomaly_bg_kill_type=x gives applied 1, updates
     * cameraThreshold, and sets bgKillTypes to x followed by ten empty strings.
     */
    public synchronized void applyConfig(String config) {
        if (config == null) {
            RensarixLog.logInfoTagged("Power:PowerConfig", "setting configuration is null");
            return;
        }

        String[] lines = config.split(",");
        int applied = 0;
        String entry;
        for (String threshold : lines) {
            entry = threshold;
            // An exception skips the remaining keys and the kill-type parse for this piece only;
            // later pieces are still processed.
            try {
                applied += this.applyThreshold(entry, "excessive_network_threshold", PowerConfigManager.mobileNetworkThreshold);
                applied += this.applyThreshold(entry, "excessive_cpukill_threshold", PowerConfigManager.cpuKillThreshold);
                applied += this.applyThreshold(entry, "excessive_camera_threshold", PowerConfigManager.cameraThreshold);
                applied += this.applyThreshold(entry, "excessive_cpuusage_threshold", PowerConfigManager.cpuUsageThreshold);
                applied += this.applyThreshold(entry, "excessive_uid_cpuusage_threshold", PowerConfigManager.uidCpuUsageThreshold);
                applied += this.applyThreshold(entry, "excessive_cx_shutdown_threshold", PowerConfigManager.cxShutdownThreshold);
                applied += this.applyThreshold(entry, "excessive_network_scroff_threshold", PowerConfigManager.networkScreenOffThreshold);
                applied += this.applyThreshold(entry, "excessive_cpuusage_scroff_threshold", PowerConfigManager.cpuUsageScreenOffThreshold);
                applied += this.applyThreshold(entry, "excessive_uid_cpuusage_scroff_threshold", PowerConfigManager.uidCpuUsageScreenOffThreshold);
                applied += this.applyThreshold(entry, "excessive_wakelock_sum_scroff_threshold", PowerConfigManager.wakelockSumScreenOffThreshold);
                applied += this.applyThreshold(entry, "excessive_network_wakeup_scroff_threshold", PowerConfigManager.networkWakeupScreenOffThreshold);
                applied += this.applyThreshold(entry, "excessive_app_error_threshold", PowerConfigManager.appErrorThreshold);
                applied += this.applyThreshold(entry, "excessive_threshold_cpu_usage_threshold", PowerConfigManager.cpuUsageLimit);
                parseKillTypes(entry);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (applied > 0) {
            this.configUpdated = true;
            this.registerDefaults();
        }
    }

    static {

        // Defaults in constructor order of limit, period seconds and count.
        // networkWakeupScreenOffThreshold is the only five-value rule. cpuUsageBackupLimit starts
        // equal to cpuUsageLimit but is a separate object, and applyConfig does not change it.
        PowerConfigManager.mobileNetworkThreshold = new AnomalyThreshold(5, 20, 3);
        PowerConfigManager.cpuKillThreshold = new AnomalyThreshold(9, 240, 1);
        PowerConfigManager.cameraThreshold = new AnomalyThreshold(30, 60, 1);
        PowerConfigManager.cpuUsageThreshold = new AnomalyThreshold(10, 60, 2);
        PowerConfigManager.uidCpuUsageThreshold = new AnomalyThreshold(10, 60, 2);
        PowerConfigManager.networkScreenOffThreshold = new AnomalyThreshold(10, 20, 3);
        PowerConfigManager.cpuUsageScreenOffThreshold = new AnomalyThreshold(30, 60, 1);
        PowerConfigManager.uidCpuUsageScreenOffThreshold = new AnomalyThreshold(30, 60, 1);
        PowerConfigManager.wakelockSumScreenOffThreshold = new AnomalyThreshold(120, 180, 1);
        PowerConfigManager.cxShutdownThreshold = new AnomalyThreshold(0, 120, 4);
        PowerConfigManager.networkWakeupScreenOffThreshold = new AnomalyThreshold(20, 60, 2, 5, 20);
        PowerConfigManager.appErrorThreshold = new AnomalyThreshold(10, 7, 0);
        PowerConfigManager.cpuUsageLimit = new AnomalyThreshold(6, 6, 80);
        PowerConfigManager.cpuUsageBackupLimit = new AnomalyThreshold(6, 6, 80);
        PowerConfigManager.processAbuseCount = 5;
        PowerConfigManager.threadAbuseCount = 3;
        PowerConfigManager.isolatedAbuseCount = 6;


        PowerConfigManager.bgKillTypes = new String[]{
                AnomalyType.EXCESSIVE_WAKELOCK_ALL_SCREEN_OFF.feature,
                AnomalyType.EXCESSIVE_WAKEUPS_IN_BACKGROUND.feature,
                AnomalyType.EXCESSIVE_GPS_SCANS_IN_BACKGROUND.feature,
                AnomalyType.EXCESSIVE_JOB_SCHEDULING.feature,
                AnomalyType.EXCESSIVE_MOBILE_NETWORK_IN_BACKGROUND.feature,
                AnomalyType.EXCESSIVE_MOBILE_WAKEUP_IN_BACKGROUND.feature,
                AnomalyType.EXCESSIVE_CPU_KILL.feature,
                AnomalyType.EXCESSIVE_CPU_USAGE_IN_BACKGROUND.feature,
                AnomalyType.EXCESSIVE_GPS_SCANS_IN_CACHED_SCREEN_OFF.feature,
                AnomalyType.EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF.feature,
                AnomalyType.EXCESSIVE_UID_CPU_USAGE.feature
        };

        // records starts empty; the constructor's registerDefaults adds the two named records.
        dumpLock = new Object();
        PowerConfigManager.records = new ArrayList();
    }
}

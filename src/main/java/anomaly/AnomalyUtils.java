/*
 * Shared static helpers for anomaly handling: they seed statsd with initial device states, dump
 * statsd data to a file, parse stats dimensions and policy JSON, classify anomaly types by id
 * range and broadcast detected anomalies. The range classifiers combine into isExcludedAnomaly and
 * shouldNotify, and getReasonCode gives the reason sent with a broadcast. sendStopEvent uses the
 * anomalyTypes table and the app power provider to emit a stop event when an app's measured time
 * stays under its rule's threshold, and only while AnomalyConfig.falsePositiveDetection is on. The
 * two policy readers serialize their JSON lookups on one shared lock.
 */
package anomaly;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.PowerManager;
import android.os.StatsDimensionsValue;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;
import android.util.SparseArray;

import com.android.internal.util.ArrayUtils;
import com.android.internal.util.FrameworkStatsLog;
import platform.FrameworkExtras;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

import batterystats2.AppPowerTable;

public class AnomalyUtils {
    private static final String tag = "b0";
    /**
     * Rules keyed by anomaly type id. Only types present here can produce a stop event in
     * sendStopEvent.
     */
    static final SparseArray<AnomalyRule> anomalyTypes = new AnomalyTypeTable();
    private static final Object lock = new Object();

    public static void logInitialState(Context context) {
        // Registering a null receiver only returns the current sticky battery intent; no receiver
        // is registered.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        int intExtra = batteryStatus.getIntExtra("plugged", 0);
        // The screen value is 0 when no PowerManager is available, 1 when the screen is not
        // interactive and 2 when it is. A value of 0 skips the screen write below.
        int i = 0;
        if (powerManager != null) {
            i = 1;
            if (powerManager.isInteractive()) {
                i = 2;
            }
        }
        FrameworkStatsLog.write(32, intExtra);
        Log.i(tag, String.format("Initial PLUGGED_STATE check completed(plugType : %d).", new Object[]{Integer.valueOf(intExtra)}));
        if (i > 0) {
            FrameworkStatsLog.write(29, i);
            Log.d(tag, String.format("Initial SCREEN_STATE check completed(ScreenState : %d).", new Object[]{Integer.valueOf(i)}));
        }
        if (activityManager != null) {
            // A state is written for uid 1000 only when its process state is 0; any other state is
            // just logged.
            int uidProcessState = activityManager.getUidProcessState(1000);
            String format;
            if (uidProcessState == 0) {
                FrameworkStatsLog.write(27, 1000, 1000);
                format = String.format("Initial UID_PROCESS_STATE check completed(uidState : %d).", new Object[]{Integer.valueOf(1000)});
            } else {
                format = "uidState should be updated: " + uidProcessState;
            }
            Log.d(tag, format);
        }
    }

    public static void dumpStatsToLog() {
        try {
            File file = new File("/data/log");
            // The log directory is created if absent, and earlier .arpt dumps in it are deleted so
            // old dumps do not pile up next to the new one.
            if (!Files.exists(file.toPath())) {
                Files.createDirectory(file.toPath());
            }
            if (file.listFiles() != null) {
                for (File file2 : file.listFiles()) {
                    if (".arpt".equals(getFileExtension(file2))) {
                        if (!file2.delete()) {
                            Log.d(tag, "Can't delete file : " + file2.getName());
                        } else {
                            Log.i(tag, "delete previous dumps : " + file2.getName());
                        }
                    }
                }
            } else {
                Log.d(tag, "There is no dumpReport to delete : " + file.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file name carries the elapsed realtime so each dump gets its own file, and the shell
        // redirection writes the proto output into it.
        executeShellCommand("dumpsys stats --proto > " + ("/data/log" + File.separator + "stats_datadump@" + SystemClock.elapsedRealtime() + ".arpt"));
    }

    public static void executeShellCommand(String command) {
        String[] cmd = {"/system/bin/sh", "-c", command};
        try {
            // waitFor blocks the caller until the shell exits. The exit code is ignored, so the
            // done log appears whatever the command's result.
            Runtime.getRuntime().exec(cmd).waitFor();
        } catch (IOException e) {
            Log.e(tag, "executeShellCommand - IOException");
            return;
        } catch (SecurityException e2) {
            Log.e(tag, "executeShellCommand - SecurityException");
            return;
        } catch (InterruptedException e3) {
            e3.printStackTrace();
            return;
        }
        Log.i(tag, "executeShellCommand done: " + command);
    }

    public static String getLastStringValue(StatsDimensionsValue statsDimensionsValue) {
        try {
            // Only a tuple value yields a result: the string of its last element. Other types, an
            // empty tuple or any exception give null.
            if (statsDimensionsValue.isValueType(7)) {
                List tupleValueList = statsDimensionsValue.getTupleValueList();
                if (tupleValueList != null && !tupleValueList.isEmpty()) {
                    return ((StatsDimensionsValue) tupleValueList.get(tupleValueList.size() - 1)).getStringValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getIntValueFromDimension(StatsDimensionsValue statsDimensionsValue) {
        if (statsDimensionsValue == null) {
            return -1;
        }
        // Searches depth first for an int value in field 1 and returns the first one found. -1
        // means none was found, so a real value of -1 cannot be told apart from a miss.
        if (statsDimensionsValue.isValueType(3) && statsDimensionsValue.getField() == 1) {
            return statsDimensionsValue.getIntValue();
        }
        if (statsDimensionsValue.isValueType(7)) {
            List tupleValueList = statsDimensionsValue.getTupleValueList();
            int size = tupleValueList.size();
            for (int i = 0; i < size; i++) {
                int intValueFromDimension = getIntValueFromDimension((StatsDimensionsValue) tupleValueList.get(i));
                if (intValueFromDimension != -1) {
                    return intValueFromDimension;
                }
            }
        }
        return -1;
    }

    private static String getFileExtension(File file) {
        String name = file.getName();
        int lastIndexOf = name.lastIndexOf('.');
        // Returns the extension with its dot, lowercased; for example, dump.ARPT gives .arpt. A
        // name with no dot, one whose only dot is the first character such as .arpt, or one ending
        // in a dot gives null.
        if (lastIndexOf <= 0 || lastIndexOf >= name.length() - 1) {
            return null;
        }
        return name.substring(lastIndexOf).toLowerCase();
    }

    private static long getAppStateDuration(Context context, int uid, AnomalyRule anomalyRule) {
        // Sums the rule's column over this uid's rows whose app_state is at most 0 and whose
        // app_time falls inside the rule window. For example, a window of 10800000 ms covers the
        // last three hours.
        Uri withAppendedPath = Uri.withAppendedPath(AppPowerTable.contentUri, String.valueOf(uid));
        String[] strArr = {String.format("SUM(%s)", new Object[]{anomalyRule.columnName})};
        String format = String.format("%s <=? AND %s >?", new Object[]{"app_state", "app_time"});
        String[] strArr2 = {"0", String.valueOf(System.currentTimeMillis() - anomalyRule.windowMs)};
        long j = 0;
        try (Cursor query = context.getContentResolver().query(withAppendedPath, strArr, format, strArr2, null)) {
            if (query != null) {
                // The SUM projection yields one aggregate row, read from column 0. A null cursor
                // or an SQLException leaves the result at 0.
                query.moveToFirst();
                j = query.getLong(0);
                Log.d(tag, String.format("%d %s time: %d", new Object[]{Integer.valueOf(uid), anomalyRule.columnName, Long.valueOf(j)}));
            } else {
                Log.w(tag, "no info for " + uid + " found");
            }
        } catch (SQLException e) {
            Log.e(tag, "SQLException occurred: " + e);
        }
        return j;
    }

    public static int getReasonCode(AnomalyInfo anomalyInfo) {
        // Type 4 maps to reason 5, every other type to -1.
        return isAnomalyTypeFour(anomalyInfo) ? 5 : -1;
    }

    public static String getPolicyConfig(String str, String str2) {
        // The default is the string 0 when the JSON is null, lacks config, or lacks the key. The
        // config field is itself a JSON string that is parsed a second time, so
        // {"config":"{\"k\":\"1\"}"} with key k gives 1.
        String str3 = "0";
        if (str2 != null) {
            try {
                JSONObject jSONObject = new JSONObject(str2);
                synchronized (lock) {
                    if (jSONObject.has("config")) {
                        str3 = new JSONObject(jSONObject.getString("config")).getString(str);
                    } else {
                        Log.e(tag, "get SCPM Policy failed");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str3;
    }

    public static String getScpmV2PolicyValue(String str, String str2) {
        // Unlike getPolicyConfig, this reads the key from the top level and defaults to null.
        String str3 = null;
        if (str2 != null) {
            try {
                Log.d(tag, "get ScpmV2 Policy Key : " + str);
                JSONObject jSONObject = new JSONObject(str2);
                synchronized (lock) {
                    if (jSONObject.has(str)) {
                        str3 = jSONObject.getString(str);
                    } else {
                        Log.d(tag, "Policy Key is none!!");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str3;
    }

    public static String getLogGuardAccountName(Context context) {
        String[] strArr = {"com.sec.android.security.LogGuard", "com.sds.sso.agent"};
        String str = "UNKNOWN";
        ArrayList arrayList = new ArrayList();
        try {
            AccountManager accountManager = AccountManager.get(context);
            for (int i = 0; i < 2; i++) {
                arrayList.add(accountManager.getAccountsByType(strArr[i]));
            }
            Iterator it = arrayList.iterator();
            // The first account type that has an account supplies the name
            while (it.hasNext()) {
                Account[] accountArr = (Account[]) it.next();
                if (!ArrayUtils.isEmpty(accountArr)) {
                    str = accountArr[0].name;
                    if (str.contains("@")) {
                        // Only the part before the first @ is kept; for example, name@host gives
                        // name.
                        str = str.split("@")[0];
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static boolean isAppOpAllowed(Context context, int i, String str) {
        return ((AppOpsManager) context.getSystemService(AppOpsManager.class)).checkOpNoThrow(70, i, str) == 1;
    }

    public static boolean isNotSystemPair(long uid, long configKey) {
        // False only for exactly the pair 1000 and 55; any other combination gives true.
        return uid != 1000 || configKey != 55;
    }

    public static boolean shouldNotify(Context context, AnomalyRecord anomalyRecord) {
        // True only when the anomaly is not excluded, isNotSystemPair is false for the record's
        // timestamp and config key, and the type lies outside the network range.
        return !isExcludedAnomaly(context, anomalyRecord.getPackageName(), anomalyRecord.getType()) && !isNotSystemPair(anomalyRecord.getTimestamp(), anomalyRecord.getConfigKey()) && !isNetworkRange(anomalyRecord.getType());
    }

    public static boolean isAnomalyTypeFour(AnomalyInfo anomalyInfo) {
        return anomalyInfo.id.intValue() == 4;
    }

    public static boolean isVendorRange(AnomalyInfo anomalyInfo) {
        // The vendor, network and misc ranges are inclusive at both ends: 9000 to 9999, 3001 to
        // 3999 and 6000 to 6999.
        return anomalyInfo.id.intValue() >= 9000 && anomalyInfo.id.intValue() <= 9999;
    }

    public static boolean sendStopEvent(Context context, AnomalyRecord anomalyRecord) {
        // Needs the detection flag on and a rule for the type. The stop event is written only when
        // the measured duration is below the rule's threshold, and only then is true returned.
        if (AnomalyConfig.falsePositiveDetection && anomalyTypes.contains(anomalyRecord.getType().id)) {
            int uid = anomalyRecord.getUid();
            String reason = anomalyRecord.getReason();
            int i = anomalyRecord.getType().id;
            AnomalyRule anomalyRule = (AnomalyRule) anomalyTypes.get(i);
            if (anomalyRule == null) {
                Log.i(tag, "no anomaly type found for " + i);
                return false;
            } else if (getAppStateDuration(context, uid, anomalyRule) < anomalyRule.thresholdMs) {
                // A rule level above -1 selects the write overload that carries the level;
                // otherwise the level is left out.
                if (anomalyRule.level > -1) {
                    FrameworkExtras.write_non_chained(anomalyRule.atomId, uid, null, anomalyRule.level, reason, anomalyRule.state);
                } else {
                    FrameworkStatsLog.write_non_chained(anomalyRule.atomId, uid, null, reason, anomalyRule.state);
                }
                Log.d(tag, String.format("sent stop event(%d:{%d|%s})", new Object[]{anomalyRule.atomId, Integer.valueOf(uid), reason}));
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkRange(AnomalyInfo anomalyInfo) {
        return anomalyInfo.id.intValue() >= 3001 && anomalyInfo.id.intValue() <= 3999;
    }

    public static boolean isMiscRange(AnomalyInfo anomalyInfo) {
        return anomalyInfo.id.intValue() >= 6000 && anomalyInfo.id.intValue() <= 6999;
    }

    public static boolean isLegacyPackage(Context context, String str) {
        try {
            if ("android".equals(str)) {
                return false;
            }
            // Packages targeting an SDK below 26 count as legacy; the android package and unknown
            // packages do not.
            if (context.getPackageManager().getApplicationInfo(str, 128).targetSdkVersion < 26) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "Cannot find package: " + str, e);
            return false;
        }
    }

    public static String readFromDescriptor(FileDescriptor fd) {
        try (FileInputStream fis = new FileInputStream(fd)) {
            // Rewinding to 0 lets the whole file be read even if the descriptor was already
            // advanced. Lines are joined with the platform separator, so a trailing newline is
            // dropped. Closing the stream also closes the given descriptor, and any failure
            // returns null.
            fis.getChannel().position(0L);
            return new BufferedReader(new InputStreamReader(fis, "UTF-8")).lines().collect(Collectors.joining(System.lineSeparator()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void broadcastAnomaly(Context context, int anomalyType, boolean autoRestriction, String packageName, int uid, int reason, String log, boolean isCombine) {
        // Each list gets exactly one element, so index 0 across all extras describes the single
        // anomaly.
        ArrayList<Integer> anomalyTypeList = new ArrayList<>();
        ArrayList<Integer> autoRestrictionList = new ArrayList<>();
        ArrayList<String> packageNameList = new ArrayList<>();
        ArrayList<Integer> uidList = new ArrayList<>();
        ArrayList<Integer> reasonList = new ArrayList<>();
        ArrayList<String> logList = new ArrayList<>();
        Log.i(tag, "notifyAnomaly called. anomalyType = " + anomalyType + ", packageName = " + packageName + ", uid = " + uid + ", tag = " + log + ", [isHiddenAnomaly = " + isCombine + "]");
        String action = "com.sec.android.rensarix.action.NOTIFY_ANOMALY";
        // isCombine only switches the action to the hidden-anomaly one; the extras are the same.
        if (isCombine) {
            action = "com.sec.android.rensarix.action.NOTIFY_HIDDEN_ANOMALY";
        }
        Intent intent = new Intent(action);
        intent.setFlags(16777216);
        anomalyTypeList.add(anomalyType);
        // The boolean is sent as 1 or 0 inside an integer list.
        autoRestrictionList.add(autoRestriction ? 1 : 0);
        packageNameList.add(packageName);
        uidList.add(uid);
        reasonList.add(reason);
        logList.add(log);
        intent.putIntegerArrayListExtra("anomaly_type", anomalyTypeList);
        intent.putIntegerArrayListExtra("auto_restriction", autoRestrictionList);
        intent.putStringArrayListExtra("package_name", packageNameList);
        intent.putIntegerArrayListExtra("uid", uidList);
        intent.putIntegerArrayListExtra("reason", reasonList);
        intent.putStringArrayListExtra("tag", logList);
        // Sent to user 0, and only receivers holding BATTERY_STATS get it.
        context.sendBroadcastAsUser(intent, new UserHandle(0), "android.permission.BATTERY_STATS");
    }

    public static boolean isExcludedAnomaly(Context context, String packageName, AnomalyInfo anomalyInfo) {
        // Type 4 is excluded unless its package is legacy, and vendor and misc range types are
        // always excluded.
        return (isAnomalyTypeFour(anomalyInfo) && !isLegacyPackage(context, packageName)) || isVendorRange(anomalyInfo) || isMiscRange(anomalyInfo);
    }
}

/*
 * Static helpers for the power anomaly code: fixed-locale formatters for sizes, percentages,
 * tenths, small doubles and durations, a debug-log switch, and a shell command path.
 * handleDebugCommand sets the static flag that debugLog reads, and debugLog also requires an eng
 * build. handleShellCommand checks DEVICE_POWER and then calls sendAnomalyBroadcast. That method
 * resolves a process to a pid and uid, broadcasts a high-CPU anomaly, stores it and echoes the
 * result to the shell writer.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.UserHandle;
import android.util.Slog;

import com.sec.android.rensarix.power.poweranomaly.Controllers.AnomalyType;

import app.power.ProcessManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;
import platform.FrameworkExtras;

public class AnomalyUtils {

    static final boolean isEngBuild = "eng".equals(Build.TYPE);
    /**
     * Process-wide switch read by debugLog; it starts off and only handleDebugCommand changes it.
     */
    private static boolean debugEnabled = false;

    /**
     * Only on product-dev builds, args[1] is split as "name:value", and a name containing "debug"
     * sets the flag. It becomes true only for the exact value "true", so "debug:true" enables it
     * and "debug:off" disables it with cmdArg reported as NONE. Other builds get "" and nothing
     * changes.
     */
    public static String handleDebugCommand(String[] args) {
        String optType = "NONE";
        String optVal = "NONE";

        if(FrameworkExtras.semIsProductDev()) {
            if (args.length > 1) {
                String[] opt = args[1].split(":");
                if (opt.length > 1) {
                    if (opt[0].contains("debug")) {
                        optType = "DebugLog";
                        if (opt[1].equals("true")) {
                            optVal = "true";
                            debugEnabled = true;
                        } else {
                            debugEnabled = false;
                        }
                    }
                }
            }

            String result = "\n" + "cmdType: " + optType + "\n";
            result += "cmdArg : " + optVal + "\n";

            return result;
        }
        return "";
    }

    /**
     * Units step at 1024, 1024² and 1024³ with two decimals, so 1023 gives "1023B" and 1536 gives
     * "1.50KB"; negative values stay in the byte branch.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024L) {
            return bytes + "B";
        } else if (bytes < 1048576L) {
            return String.format(Locale.ENGLISH, "%.2fKB", ((double) bytes) / 1024);
        } else if (bytes < 1073741824L) {
            return String.format(Locale.ENGLISH, "%.2fMB", ((double) bytes) / 1048576);
        } else {
            return String.format(Locale.ENGLISH, "%.2fGB", ((double) bytes) / 1073741824);
        }
    }

    /**
     * Dividing by 10.0 keeps the fraction, so 123 gives "12.3".
     */
    public static String formatTenths(int num) {
        return String.format(Locale.ENGLISH, "%.1f", ((float)(num/10.0)));
    }

    public static String formatPercent(long num, long den) {
        // A zero denominator yields "--%" instead of dividing; 1 of 3 gives "33.3%".
        if(den == 0){
            return "--%";
        } else {
            return String.format(Locale.ENGLISH, "%.1f%%", (((float)num / den) * 100));
        }
    }

    public static final void appendDurationShort(StringBuilder builder, long ms) {
        long sec = ms / 1000;
        appendDurationDhms(builder, sec);
        // Milliseconds are appended only when ms is under 1000, where the seconds part is empty.
        // So 1500 gives "1s " and 0 gives "0ms ".
        if (ms < 1000) {
            builder.append(ms).append("ms ");
        }
    }

    public static final void appendDurationMsSpaced(StringBuilder builder, long ms) {
        long sec = ms / 1000;
        appendDurationDhms(builder, sec);
        // 61500 gives "1m 1s 500ms "; appendDurationMs below is the same without the trailing
        // space.
        builder.append(ms - sec*1000).append("ms ");
    }

    public static final void appendDurationMs(StringBuilder builder, long ms) {
        long sec = ms / 1000;
        appendDurationDhms(builder, sec);
        builder.append(ms - sec*1000).append("ms");
    }

    /**
     * Leading zero units are skipped, but each unit after the first non-zero one is printed. So
     * 90061 gives "1d 1h 1m 1s ", 3600 gives "1h 0m 0s " and 0 appends nothing.
     */
    private static final void appendDurationDhms(StringBuilder builder, long sec) {
        long d, h, m, s;
        d = sec / (60L*60L*24L);
        if (d != 0) builder.append(d).append("d ");
        h = (sec - (d*60L*60L*24L)) / (60*60);
        if (h != 0 || d != 0) builder.append(h).append("h ");
        m = (sec - d*60*60*24 - h*60*60) / 60;
        if (m != 0 || h != 0 || d != 0) builder.append(m).append("m ");
        s = sec - d*60*60*24 - h*60*60 - m*60;
        if (s != 0 || m != 0 || h != 0 || d != 0) builder.append(s).append("s ");
    }

    static void sendAnomalyBroadcast(Context context, PrintWriter pw, String noti_type, String pkg_name) {
        ArrayList<String> package_name = new ArrayList<>();
        ArrayList<Integer> pid = new ArrayList<>();
        ArrayList<Integer> uid = new ArrayList<>();
        ArrayList<String> usage = new ArrayList<>();
        ArrayList<Integer> action_type = new ArrayList<>();

        // Only "tcpu" is handled; another type, or a name that ProcessManager resolves to pid 0,
        // prints an error line and sends nothing.
        if (noti_type.equals("tcpu")) {
            int tmpPid = ProcessManager.findPidByProcessName(context, pkg_name);
            if (tmpPid != 0) {
                int tmpUid = ProcessManager.findUidByPid(context, tmpPid);

                package_name.add(pkg_name);
                pid.add(tmpPid);
                uid.add(tmpUid);
                usage.add("10");
                // Uids below 10000 get action 1, printed later as "reboot"; all others get 0,
                // printed as "kill".
                action_type.add((tmpUid < 10000) ? 1 : 0);

                Intent intent = new Intent("com.sec.android.rensarix.action.HIGH_CPU_USAGE");
                // FLAG_RECEIVER_INCLUDE_BACKGROUND
                intent.setFlags(0x01000000);
                intent.putStringArrayListExtra("package_name", package_name);
                intent.putIntegerArrayListExtra("pid", pid);
                intent.putIntegerArrayListExtra("uid", uid);
                intent.putStringArrayListExtra("usage", usage);
                intent.putIntegerArrayListExtra("action_type", action_type);
                PowerAnomalyManager.getInstance().context.sendBroadcastAsUser(
                        intent, UserHandle.ALL, android.Manifest.permission.BATTERY_STATS);

                BatteryStatsDbHelper errorStore = BatteryStatsDbHelper.obtainInstance(context);
                // Storing needs the database helper, and if it is missing the broadcast has
                // already gone out anyway; uids of 10000 and up are stored as apps.
                if (errorStore != null) {
                    AnomalyType type = AnomalyType.valueOf(String.valueOf(AnomalyType.EXCESSIVE_THREAD_CPU_USAGE));
                    boolean isAppUid = tmpUid >= 10000;
                    errorStore.recordAnomaly(System.currentTimeMillis(), tmpUid, pkg_name, type.anomalyTypeNum, isAppUid, 0);
                }

                pw.print("sent successfully");
                pw.print("\nnoti_type = " + noti_type);
                pw.print("\npackage_name = " + pkg_name);
                pw.print("\npid = " + tmpPid);
                pw.print("\nuid = " + tmpUid);
                pw.print("\nusage = " + usage);
                pw.print("\naction_type = " + ((tmpUid < 10000) ? "reboot" : "kill") + "\n");
                return;
            } else {
                pw.println("\ninvalid process name : " + pkg_name);
            }
        } else {
            pw.println("\ninvalid noti type : " + noti_type);
        }
    }

    /**
     * Logs under "RENSARIX:<key>" only when both the shell-set flag and the eng build check hold.
     */
    public static void debugLog(String key, String log) {
        if (debugEnabled && isEngBuild) {
            Slog.d("RENSARIX:" + key, log);
        }
    }

    /**
     * Shows more decimals the smaller the value, so 0.00042 gives "0.000420", 12.34 gives "12.3"
     * and 250.6 gives "251". Exactly zero gives "0", and negative values take the eight-decimal
     * branch.
     */
    public static String formatDouble(double num) {
        String format;
        if (num == 0) return "0";

        if (num < 0.00001) format = "%.8f";
        else if (num < 0.0001) format = "%.7f";
        else if (num < 0.001) format = "%.6f";
        else if (num < 0.01) format = "%.5f";
        else if (num < 0.1) format = "%.4f";
        else if (num < 1.0) format = "%.3f";
        else if (num < 10.0) format = "%.2f";
        else if (num < 100.0) format = "%.1f";
        else format = "%.0f";
        return String.format(Locale.ENGLISH, format, num);
    }

    /**
     * args[1] picks the subcommand; send-broadcast needs DEVICE_POWER and takes the type from
     * args[2] and the process name from args[3]. Any exception, including a denied permission or
     * missing args, is printed as "exception: ..." instead of being thrown.
     */
    public static void handleShellCommand(Context context, PrintWriter pw, String[] args) {
        try {
            switch (args[1]) {
                case "send-broadcast":
                    context.enforceCallingOrSelfPermission(android.Manifest.permission.DEVICE_POWER, null);
                    sendAnomalyBroadcast(context, pw, args[2], args[3]);
                    break;
                default:
                    pw.println("unknown PowerAnomaly command '" + args[1] + "'");
                    break;
            }
        } catch (Exception e) {
            pw.println("exception: " + e);
        }
    }
}

/*
 * Parses anomaly shell commands and runs each as a statsd, broadcast or flag operation, printing
 * results or errors to the given writer. runCommand maps the command word to a code, enforces the
 * DUMP permission, checks the argument count and dispatches to one private handler, and each
 * handler parses its own arguments. Only dump-report writes to the raw output stream.
 * set-false-positive-detection changes the static AnomalyConfig.falsePositiveDetection flag that
 * AnomalyUtils.sendStopEvent reads. Failures are printed, not rethrown.
 */
package anomaly;

import app.power.CarrierFeatures;

import com.sec.android.rensarix.power.poweranomaly.BatteryStatsDbHelper;

import android.app.StatsManager;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintWriter;

public class AnomalyCommands {
    private static void dumpReports(Context context, PrintWriter pw, FileOutputStream fd, String[] args) {
        StatsManager statsManager = (StatsManager) context.getSystemService(StatsManager.class);
        try {
            // The key is parsed as an int and widened to long, so keys beyond int range cannot be
            // requested. A non-numeric argument throws here and is printed by the outer catch.
            int configKey = Integer.parseInt(args[0]);
            if (statsManager != null) {
                byte[] data = new byte[0];
                try {
                    // A statsd outage prints a message and returns before anything is written to
                    // the stream.
                    data = statsManager.getReports((long) configKey);
                } catch (StatsManager.StatsUnavailableException e) {
                    pw.println("Failed to get data from statsd : " + e);
                    return;
                }
                if (data != null) {
                    // Report bytes go straight to the output stream, not the text writer, so the
                    // caller receives the raw bytes.
                    fd.write(data);
                }
            }
        } catch (Exception e2) {
            pw.println(e2);
            e2.printStackTrace(pw);
        }
    }

    public static void runCommand(Context context, PrintWriter pw, FileOutputStream fd, String command, String[] args) {
        try {
            int c = -1;
            // The switch only chooses a code, and the permission and argument checks below are
            // done per code. An unknown word leaves c at -1.
            switch (command) {
                case "send-broadcast":
                    c = 0;
                    break;
                case "remove-config":
                    c = 2;
                    break;
                case "dump-report":
                    c = 1;
                    break;
                case "set-false-positive-detection":
                    c = 3;
                    break;
                default:
                    break;
            }
            if (c == 0) {
                // The permission is enforced before the argument count, so a caller without DUMP
                // gets the SecurityException printed by the catch below even when the arguments
                // are also wrong.
                context.enforceCallingOrSelfPermission("android.permission.DUMP", null);
                if (args.length == 3) {
                    sendBroadcast(context, pw, args);
                    return;
                }
            } else if (c == 1) {
                context.enforceCallingOrSelfPermission("android.permission.DUMP", null);
                if (args.length == 1) {
                    dumpReports(context, pw, fd, args);
                    return;
                }
            } else if (c == 2) {
                context.enforceCallingOrSelfPermission("android.permission.DUMP", null);
                if (args.length == 1) {
                    removeConfig(context, pw, args);
                    return;
                }
            } else if (c == 3) {
                context.enforceCallingOrSelfPermission("android.permission.DUMP", null);
                if (args.length >= 1) {
                    setFalsePositiveDetection(pw, args);
                    return;
                }
            } else {
                pw.println("unknown anomaly command '" + command + "'");
                return;
            }
            // Reached only when the command is known but its argument count fails the check, for
            // example dump-report with two arguments.
            pw.println("invalid input parameter for " + command);
        } catch (Exception e) {
            pw.println("exception: " + e);
            e.printStackTrace(pw);
        }
    }

    private static void removeConfig(Context context, PrintWriter pw, String[] args) {
        StatsManager statsManager = (StatsManager) context.getSystemService(StatsManager.class);
        try {
            int configKey = Integer.parseInt(args[0]);
            if (statsManager != null) {
                // If StatsManager is unavailable, nothing is removed and nothing is printed.
                statsManager.removeConfig((long) configKey);
                pw.println("remove successfully");
            }
        } catch (Exception e) {
            pw.println(e);
            e.printStackTrace(pw);
        }
    }

    private static void sendBroadcast(Context context, PrintWriter pw, String[] args) {
        // Expects the type, the package name and the auto-restriction flag. A non-numeric type
        // throws out to the catch in runCommand.
        int anomalyType = Integer.parseInt(args[0]);
        String packageName = args[1];
        // Only the exact lowercase string true enables auto restriction; TRUE or 1 leave it false.
        boolean autoRestriction = "true".equals(args[2]);
        int uid = CarrierFeatures.getUidForPackage(context, 0, packageName);
        // The type must have a name in AnomalyReasons and the uid from the package lookup must not
        // be negative, or nothing is recorded or broadcast.
        if (AnomalyReasons.anomalyReasonNames.get(anomalyType) == null) {
            pw.println("wrong anomaly type " + anomalyType);
        } else if (uid < 0) {
            pw.println("wrong uid " + uid);
        } else {
            // Reason stays -1 except for type 4 with auto restriction. For example, args 4, pkg,
            // true give reason 5, the same code AnomalyUtils.getReasonCode gives for type 4.
            int reason = -1;
            if (anomalyType == 4) {
                if (autoRestriction) {
                    reason = 5;
                }
            }
            try {
                BatteryStatsDbHelper statsDb = BatteryStatsDbHelper.obtainInstance(context);
                long currentTimeMillis = System.currentTimeMillis();
                if (statsDb != null) {
                    // If no database helper is obtained, the anomaly is not recorded but the
                    // broadcast below is still sent.
                    statsDb.recordAnomaly(currentTimeMillis, uid, packageName, anomalyType, false, autoRestriction ? 1 : 0);
                }
                AnomalyUtils.broadcastAnomaly(context, anomalyType, autoRestriction, packageName, uid, reason, null, false);
                pw.print("sent successfully:");
                pw.print(" anomaly_type=" + anomalyType + "(" + AnomalyReasons.anomalyReasonNames.get(anomalyType) + ")");
                pw.print(",auto_restriction=" + autoRestriction);
                pw.print(",package_name=" + packageName);
                pw.print(",uid=" + uid);
                pw.println(",reason=" + reason);
            } catch (Exception e) {
                pw.println("broadcast failed: " + e);
                e.printStackTrace(pw);
            }
        }
    }

    private static void setFalsePositiveDetection(PrintWriter pw, String[] args) {
        try {
            // Boolean.parseBoolean accepts true in any letter case and maps everything else to
            // false. Only the first argument is read and any extra ones are ignored.
            AnomalyConfig.falsePositiveDetection = Boolean.parseBoolean(args[0]);
            pw.println("FALSE_POSITIVE_DETECTION_ENABLE: " + (AnomalyConfig.falsePositiveDetection ? "enabled" : "disabled"));
        } catch (Exception e) {
            pw.println(e);
            e.printStackTrace(pw);
        }
    }
}

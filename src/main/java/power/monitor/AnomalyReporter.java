/*
 * Writes a per-uid CPU usage dump into the app's anomaly directory, hands that file's path to an
 * external diagnostics agent through a broadcast intent, and deletes old dump files. One shared
 * instance comes from getInstance. start must run first: it stores the context used by
 * uploadAnomalyReport and the mode that gates sending. It also registers five listeners that set
 * the UT-account flag or request cleanup through the package-private static helpers.
 * uploadAnomalyReport builds a JSON description, writes the dump through moveFileToAnomalyDir and
 * the list writers, then calls sendDiagMonIntent.
 */
package power.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.monitor3.MonitorManager;

import anomaly.AnomalyReasons;
import anomaly.AnomalyUtils;

import batterystats2.SampleInfo;

import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.power.poweranomaly.AppInfo;
import com.sec.android.rensarix.power.poweranomaly.Controllers;
import com.sec.android.rensarix.power.poweranomaly.StatsCache;
import com.sec.android.rensarix.power.poweranomaly.TopCpuMonitor;
import com.sec.android.rensarix.power.poweranomaly.UsageRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AnomalyReporter {

    private static final String TAG = "RENSARIX:PowerAnomaly" + AnomalyReporter.class.getSimpleName();
    private static AnomalyReporter instance;
    private Context context;
    private final String reportIntentAction = "com.sec.android.diagmonagent.intent.REPORT_ERROR_V2";
    private final String uploadKey = "uploadMO";
    private final String normalServiceId = "YOUR_DIAGMON_SERVICE_ID";
    private final String utServiceId = "YOUR_DIAGMON_UT_SERVICE_ID";
    private final String clientVersion = Build.VERSION.INCREMENTAL;
    /**
     * Seven right-aligned columns, the last one wider for a package or thread name; header and
     * data rows share this format so the columns line up.
     */
    private final String rowFormat = "%10s | %10s | %10s | %10s | %10s | %10s |  %30s";
    /**
     * Set by start; sendDiagMonIntent sends only when this is 1.
     */
    private int mode;
    /**
     * Changed by IssueTrackerListener; when true, the UT service id is used and the account name
     * is added to the upload description.
     */
    private boolean useUtAccount = false;

    /**
     * Interval passed to onPollingTick in start, which drives ScheduledCleanupListener.
     */
    private static final IPollingEReceiver.IntervalType reportInterval = IPollingEReceiver.IntervalType.INTERVAL_24_HR;

    /**
     * These package-private static helpers let the listener classes in this package read and
     * change the reporter's private state.
     */
    static boolean isUtAccount(AnomalyReporter reporter) {
        return reporter.useUtAccount;
    }

    static void setUtAccount(AnomalyReporter instance, boolean b) {
        instance.useUtAccount = b;
    }

    /**
     * With true, every file in the anomaly directory is deleted; with false, only files past the
     * age limit in deleteOldReports are deleted.
     */
    static void requestCleanup(AnomalyReporter reporter, boolean b) {
        reporter.deleteOldReports(b);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Creates a file inside the anomaly directory, named after the last path element of fileName,
     * and writes the CPU dump for uid into it; nothing is read from the source path. The
     * destination path is returned even when creating or writing fails, so the caller always gets
     * a non-null path. If the file already exists, createNewFile returns false, which is only
     * logged, and writeDumpFile then overwrites it.
     */
    private String moveFileToAnomalyDir (String fileName, int uid) {

        Path sourcePath = Paths.get(fileName);
        Path folder = Paths.get("/data/data/com.sec.android.rensarix/anomaly");
        Path destPath = folder.resolve(sourcePath.getFileName());
        try {
            // Files.createDirectory creates only the last level, so the parent must already exist;
            // otherwise the exception is caught below and the path is still returned.
            if (!Files.exists(folder)) {
                Files.createDirectory(folder);
            }

            File file = new File(destPath.toString());
            if (!file.createNewFile()) {
                Log.d(TAG, "Can't create new file : " + destPath);
            }

            writeDumpFile(file, uid);

        } catch (Exception e) {
            Log.e(TAG, "Failed to move file.");
            e.printStackTrace();
        }

        return destPath.toString();
    }

    private void deleteOldReports(boolean forced) {
        try {
            long current = System.currentTimeMillis();
            long fileTime;

            // The formatted timestamp is used only in the log line.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String time = sdf.format(current);
            Log.i(TAG, "Delete anomaly reports : " + time);

            File folder = new File("/data/data/com.sec.android.rensarix/anomaly");
            if (!folder.exists()) {
                return;
            }

            // listFiles returns null when the path is not a directory or cannot be read, in which
            // case nothing is deleted.
            File[] fileArray = folder.listFiles();
            if (fileArray != null) {
                for (File entry : fileArray) {
                    // Age is the current time minus the entry's last-modified time, in
                    // milliseconds.
                    fileTime = current - entry.lastModified();
                    // Delete reports older than two days, or all of them when forced
                    if ((fileTime > 172800000L || forced) && (!entry.delete())) {
                        Log.d(TAG, "Can't delete file : " + entry.getName());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the process section: a header row, then one row per cached entry whose uid matches.
     * Each record from the process usage map is looked up by its count field in the non-thread
     * stats map. A record with no entry there, or whose entry has another uid, produces no row. An
     * empty usage map yields only the line " empty".
     */
    private void writeProcessList(BufferedWriter bf, int uid) throws IOException {

        HashMap<Integer, UsageRecord> processUsageMap = TopCpuMonitor.getProcessUsageMap();
        bf.write("Process List : " + "\n");

        if (processUsageMap.isEmpty()) {
            bf.write(" empty" + "\n");
            return;
        }

        bf.write(String.format(rowFormat, "Uid", "Pid", "Tid", "OriginPid", "Usage", "Count", "PackageName") + "\n");

        ArrayList<UsageRecord> usageList = new ArrayList<>();
        // Map keys are dropped; only the records are kept, in map iteration order.
        processUsageMap.forEach((integer, usageRecord) -> collectProcess(usageList, integer, usageRecord));

        for (UsageRecord record : usageList) {
            AppInfo info = StatsCache.getHashMap(false).get(record.count);
            if (info != null) {
                if (info.getUid() == uid) {
                    bf.write(String.format(rowFormat, info.getUid(), info.getPid(), info.getTid(), info.getState(), info.getCpuUsage(), info.getAnomalyCount(), info.getPackageName()) + "\n");
                }
            }
        }
    }

    private static void collectProcess(ArrayList list, Integer integer, UsageRecord record) {

        list.add(record);

    }

    /**
     * Writes the thread section from the thread stats map, with the same uid filter as the process
     * section; rows show the process label where the process section shows the package name.
     */
    private void writeThreadList(BufferedWriter bf, int uid) throws IOException {

        bf.write("\nThread List :\n");

        if (StatsCache.getHashMap(true).isEmpty()) {
            bf.write(" empty\n");
            return;
        }

        bf.write(String.format(rowFormat, "Uid", "Pid", "Tid", "OriginPid", "Usage", "Count", "ThreadName") + "\n");

        HashMap<Integer, SampleInfo> stats = StatsCache.getPowerMap();

        for (Map.Entry<Integer, AppInfo> entry : StatsCache.getHashMap(true).entrySet()) {
            AppInfo info = entry.getValue();

            // Fill in a missing uid from the per-pid samples
            if (info.getUid() == 0 && !stats.isEmpty() && stats.get(info.getPid()) != null) {
                // This changes the cached AppInfo itself, so the filled uid stays for later dumps.
                // For example, an entry with uid 0 and pid 1234, whose sample for pid 1234 has
                // status 10100, gets uid 10100 and is written when 10100 is the requested uid.
                info.setUid(Objects.requireNonNull(stats.get(info.getPid())).status);
            }

            if (info.getUid() == uid) {
                bf.write(String.format(rowFormat, info.getUid(), info.getPid(), info.getTid(), info.getState(), info.getCpuUsage(), info.getAnomalyCount(), info.getProcessLabel()) + "\n");
            }
        }
    }


    /**
     * Sets the order in the file: the marker line, then processes, then threads.
     */
    private void writeCpuDump(BufferedWriter buf, int uid) throws IOException {
        buf.write("[TCPU dump]" + "\n");
        writeProcessList(buf, uid);
        writeThreadList(buf, uid);
    }

    /**
     * try-with-resources closes the writer even when a section throws; an IOException is only
     * printed, so the file can be left partly written.
     */
    private void writeDumpFile(File file, int uid) {
        try (BufferedWriter bf = new BufferedWriter(new FileWriter(file.getAbsolutePath()))) {
            writeCpuDump(bf, uid);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without sending unless mode is 1 and a log path is given.
     */
    private void sendDiagMonIntent(Context context, String logPath, String errorCode, String description) {
        if (mode != 1 || logPath == null) {
            return;
        }
        Log.d(TAG, "send broadcast intent to DiagMon : " + logPath);

        // The event id is the build's incremental version with the current millisecond time
        // appended directly, with no separator.
        String eventId = this.clientVersion + System.currentTimeMillis();
        String serviceId = this.normalServiceId;

        if (useUtAccount) {
            serviceId = this.utServiceId;
        }

        Intent intent = new Intent(this.reportIntentAction);
        Bundle bundle = new Bundle();

        intent.addFlags(32);
        // setPackage limits the broadcast to that single receiving package.
        intent.setPackage("com.sec.android.diagmonagent");

        // The payload is nested bundles: an outer DiagMon bundle holds CFailLogUpload.
        // CFailLogUpload carries the service id, an Ext bundle with build version, result code,
        // event id and description, and an IntentOnly bundle with the log path. The outer bundle
        // goes into the intent under uploadKey.
        try {
            bundle.putBundle("DiagMon", new Bundle());
            if (bundle.getBundle("DiagMon") != null) {
                bundle.getBundle("DiagMon").putBundle("CFailLogUpload", new Bundle());
                if (bundle.getBundle("DiagMon").getBundle("CFailLogUpload") != null) {
                    bundle.getBundle("DiagMon").getBundle("CFailLogUpload").putString("ServiceID", serviceId);
                    bundle.getBundle("DiagMon").getBundle("CFailLogUpload").putBundle("Ext", new Bundle());
                    if (bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("Ext") != null) {
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("Ext").putString("ClientV", Build.VERSION.INCREMENTAL);
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("Ext").putString("UiMode", "0");
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("Ext").putString("ResultCode", errorCode);
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("Ext").putString("WifiOnlyFeature", "1");
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("Ext").putString("EventID", eventId);
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("Ext").putString("Description", description);
                    }
                    bundle.getBundle("DiagMon").getBundle("CFailLogUpload").putBundle("IntentOnly", new Bundle());
                    if (bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("IntentOnly") != null) {
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("IntentOnly").putString("IntentOnlyMode", "1");
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("IntentOnly").putString("Agree", "D");
                        bundle.getBundle("DiagMon").getBundle("CFailLogUpload").getBundle("IntentOnly").putString("LogPath", logPath);
                    }
                }
            }

            intent.putExtra(uploadKey, bundle);
            context.sendBroadcast(intent);

        } catch (Exception e) {
            // Any failure while building or sending is only logged, so callers never see it.
            Log.d(TAG, "Exception while sending a bug report.", e);
        }
    }

    private AnomalyReporter() {
    }

    /**
     * Creates the shared instance lazily; synchronized so that concurrent first calls create only
     * one.
     */
    public static synchronized AnomalyReporter getInstance() {
        if (instance == null) {
            instance = new AnomalyReporter();
        }
        return instance;
    }

    /**
     * Each listener is given this reporter and registered with the monitor manager; the scheduled
     * cleanup is registered with the 24-hour polling interval. mode is stored last, so a send that
     * runs before this method returns still sees the earlier mode.
     */
    public void start(Context context, int mode) {
        this.context = context;
        MonitorManager monitorManager = MonitorManager.getInstance(context);
        monitorManager.processEvent(new IssueTrackerListener(this));
        monitorManager = MonitorManager.getInstance(this.context);
        monitorManager.processEvent(new ThrottledCleanupListener(this));
        monitorManager = MonitorManager.getInstance(this.context);
        monitorManager.processEvent(new ForcedCleanupListener(this));
        monitorManager = MonitorManager.getInstance(this.context);
        monitorManager.onPollingTick(new ScheduledCleanupListener(this), reportInterval);
        monitorManager = MonitorManager.getInstance(this.context);
        monitorManager.processEvent(new ScreenForcedCleanupListener(this));
        this.mode = mode;
    }

    /**
     * The anomaly type is fixed to excessive thread CPU usage, and the event code joins its reason
     * name and number as name(number).
     */
    public void uploadAnomalyReport(int uid, String packageName, String processName, String productVersion) {
        JSONObject description = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);

        Log.d(TAG, "uploadAnomalyReport -- start");
        int anomalyType = Controllers.AnomalyType.EXCESSIVE_THREAD_CPU_USAGE.anomalyTypeNum;
        String eventCode = AnomalyReasons.anomalyReasonNames.get(anomalyType) + "(" + anomalyType + ")";

        // TCPU_ followed by a 17-digit timestamp down to milliseconds; it has no directory part,
        // so moveFileToAnomalyDir places it in the anomaly directory.
        String reportName = "TCPU_" + sdf.format(new Date(System.currentTimeMillis()));

        // A JSON failure is only printed, and the partly filled description is still sent.
        try {
            description.put("Config", String.valueOf(21914L));
            description.put("UID", uid);
            description.put("PkgName", packageName + ":" + processName);
            description.put("PkgVersion", productVersion);
            description.put("SdkVersion", "1.0");
            description.put("Tag", null);
            // Needs the context stored by start.
            if (useUtAccount) {
                description.put("UTAccount", AnomalyUtils.getLogGuardAccountName(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every backslash in the serialized JSON is removed before it is logged and sent.
        String logGuardDescription = description.toString().replace("\\", "");
        Log.d(TAG, "Description info : " + logGuardDescription);
        String filePath = moveFileToAnomalyDir(reportName, uid);

        sendDiagMonIntent(context, filePath, eventCode, logGuardDescription);
    }
}

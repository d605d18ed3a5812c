/*
 * Reacts to power-anomaly detections handed in by a PowerAnomalyManager host. It keeps a 90-minute
 * window of per-package usage events to spot repeat offenders, kills background processes, uids or
 * pids when configured feature lists allow it, and sends results out three ways: broadcasts
 * carrying parallel array extras to holders of BATTERY_STATS, rows written through
 * BatteryStatsDbHelper, and messages passed to host.batteryHelper. Methods synchronized on this
 * guard the event window, while the static pendingLogs list has its own lock. reportAnomaly fills
 * pendingLogs with killed apps and flushPendingLogs drains it after an hour. High-CPU records
 * travel from addAbusiveTcpuProcess into StatsCache's pending list, and notifyHighCpuUsage
 * broadcasts, kills and clears them later.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.IDeviceIdleController;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.UserHandle;

import app.monitor3.MonitorManager;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import app.power3.ConfigRecord;
import app.power3.PowerConfigManager;
import app.thermal.ThermalManager;
import batterystats2.HighCpuProcessRecord;
import batterystats2.ProcessPowerRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Controllers {
    /**
     * These match the controlType values 0 and 1 handled by controlBatteryApps, whose switch tests
     * the literals instead of these fields.
     */
    final int TYPE_ABUSE_NOTIFY = 0;
    final int TYPE_STEADY_DRAIN_NOTIFY = 1;
    // Sentinel pid that is never killed
    final int NO_PID = 987654321;
    /**
     * Same string that every sendBroadcastAsUser call below passes as a literal.
     */
    private final String batteryStatsPermission = "android.permission.BATTERY_STATS";
    /**
     * NameTimePair entries are appended in call order with elapsedRealtime stamps, so the oldest
     * sit at the head. pruneEvents depends on that order to trim from the front.
     */
    private final LinkedList recentEvents = new LinkedList();
    /**
     * Scratch counts per event name, cleared and rebuilt on each getFrequentPackages call, so
     * nothing carries over between calls.
     */
    private final HashMap eventCounts = new HashMap();
    Context context;
    PowerAnomalyManager host;
    private final ActivityManager activityManager;
    private final IActivityManager activityService;
    private AnomalyPolicy anomalyPolicy;
    private BatteryStatsDbHelper statsLogger;
    IDeviceIdleController deviceIdleController;
    /**
     * Starts empty and keeps its previous value when the binder call fails or no controller can be
     * obtained.
     */
    private int[] dozeWhitelist = new int[0];
    /**
     * Static, so every instance shares it. It is guarded by synchronized(pendingLogs), not by the
     * instance lock, so reportAnomaly and flushPendingLogs can use it without holding this.
     */
    public static ArrayList pendingLogs = new ArrayList();

    /**
     * Looks up the activity and deviceidle services once. deviceIdleController may still be null
     * here, and refreshDozeWhitelist retries it. The constructor ends by handing MonitorManager a
     * TopNotifyResponseListener bound to this instance.
     */
    public Controllers(PowerAnomalyManager host2) {
        this.host = host2;
        this.context = host2.getContext();
        this.activityManager = (ActivityManager) this.context.getSystemService("activity");
        this.activityService = IActivityManager.Stub.asInterface(ServiceManager.getService("activity"));
        this.anomalyPolicy = AnomalyPolicy.getInstance(this.context);
        this.statsLogger = BatteryStatsDbHelper.obtainInstance(this.context);
        this.deviceIdleController = IDeviceIdleController.Stub.asInterface(ServiceManager.getService("deviceidle"));
        MonitorManager.getInstance(this.context).processEvent(new TopNotifyResponseListener(this));
    }

    /**
     * Appends without pruning, so callers must prune first, as recordUsage does.
     */
    private void recordEvent(String name, long now) {
        this.recentEvents.add(new NameTimePair(name, now));
    }

    /**
     * Inserts 0 for an unseen name so the caller can always add one. On the first sighting of
     * "a:0" it stores 0 and returns 0, and getFrequentPackages then writes 1.
     */
    private Integer getEventCount(String name) {
        if (!this.eventCounts.containsKey(name)) {
            this.eventCounts.put(name, Integer.valueOf(0));
        }
        return (Integer) this.eventCounts.get(name);
    }

    /**
     * Retries the binder lookup on every call in case the service was unavailable when the object
     * was built.
     */
    private void refreshDozeWhitelist() {
        if (this.deviceIdleController == null) {
            this.deviceIdleController = IDeviceIdleController.Stub.asInterface(ServiceManager.getService("deviceidle"));
        }
        try {
            if (this.deviceIdleController != null) {
                this.dozeWhitelist = this.deviceIdleController.getAppIdWhitelist();
            }
        } catch (RemoteException e) {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "failed to getDozeWhiteList!!!");
        }
    }

    /**
     * Predicate for the stream in getFrequentPackages; a name counts once it has at least one
     * event.
     */
    private static boolean hasEvents(Map.Entry entry) {
        return ((Integer) entry.getValue()).intValue() >= 1;
    }

    /**
     * Adds the entry's name key to the result list being built by that stream.
     */
    private static void collectKey(ArrayList keys, Map.Entry entry) {
        keys.add((String) entry.getKey());
    }

    // Drops events older than 90 minutes and keeps fewer than 360 entries
    private void pruneEvents(long now) {
        // Counts stale entries from the head without removing them while iterating. Removing from
        // the list during iteration would make the next iterator call throw
        // ConcurrentModificationException.
        Iterator iterator = this.recentEvents.iterator();
        int buckets = 0;
        while (iterator.hasNext()) {
            // 5400000 ms is 90 minutes, and the test is inclusive. With now = 10,000,000 the
            // cutoff is 4,600,000, so entries stamped 4,000,000 and 4,600,000 count as stale and
            // one stamped 5,000,000 stops the scan.
            if (((NameTimePair) iterator.next()).time <= now - 5400000) {
                buckets++;
            } else {
                // Runs at the first fresh entry. Because times ascend from the head, everything
                // after it is fresh too, so removing the counted number from the front drops
                // exactly the stale ones.
                for (int i = 0; i < buckets; i++) {
                    this.recentEvents.remove();
                }
                // Runs after stale removal, so the cap only cuts fresh entries when the window is
                // still full. recordUsage appends one right after, so the list can briefly hold
                // 360.
                while (this.recentEvents.size() >= 360) {
                    this.recentEvents.removeFirst();
                }
                return;
            }
        }
        // Reached when the list is empty or every entry is stale; in the second case all counted
        // entries are removed.
        for (int i2 = 0; i2 < buckets; i2++) {
            this.recentEvents.remove();
        }
        while (this.recentEvents.size() >= 360) {
            this.recentEvents.removeFirst();
        }
    }

    /**
     * A uid of 0 is reported as "ALL" instead of being resolved to a package name.
     */
    synchronized void sendScreenWakeReason(int uid, String wakeReason) {
        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "sendScreenWakeReasonLog - start");
        String pkgName = "ALL";
        // Any nonzero uid goes through ProcessManager.resolvePackageName; the result is forwarded
        // as is.
        if (uid != 0) {
            pkgName = ProcessManager.resolvePackageName(this.context, uid);
        }
        this.host.batteryHelper.sendScreenWakeReason(pkgName, wakeReason);
    }

    /**
     * A null or empty list returns without logging or dispatching. Type 0 only logs. Type 1 also
     * kills the background processes of each package. Any other controlType still reaches
     * dispatchLog, with a null type.
     */
    synchronized void controlBatteryApps(int controlType, ArrayList list, ArrayList uid, ArrayList usage) {
        String type = null;
        if (list != null) {
            if (list.size() > 0) {
                switch (controlType) {
                    case 0:
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "CONTROL_TYPE_BATTERY_ABUSE_NOTIFY : " + list);
                        type = "aapp";
                        break;
                    case 1:
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "CONTROL_TYPE_STEADY_BATTERY_DRAIN_NOTIFY : " + list);
                        type = "sbd";
                        if (this.activityManager != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                String pkgName = (String) list.get(i);
                                RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "abusiveBatteryAppControl killBackgroundProcess /pkgName=" + pkgName);
                                // Kills by package name alone, so it is not limited to the user id
                                // that was collected with the package.
                                this.activityManager.killBackgroundProcesses(pkgName);
                            }
                        }
                        break;
                }
                dispatchLog(type, list);
            }
        }
    }

    /**
     * Not synchronized. It wraps the list and its tag in a new WakeRecord and hands it to
     * StatsCache, so the list must not change afterwards while StatsCache still holds it.
     */
    public void dispatchLog(String type, ArrayList list) {
        WakeRecord record = new WakeRecord();
        record.update(list, type);
        StatsCache.addRecord(record);
    }

    /**
     * The kill only goes ahead when the feature appears in PowerConfigManager.bgKillTypes (action
     * 1). WLOCK_1 is also spared when anomalyPolicy reports screen-off audio time for the uid
     * against 180. Early returns skip the BgKill log below.
     */
    synchronized boolean killBackgroundUid(String feature, int uid) {
        boolean isKilled = false;
        ArrayList logs = new ArrayList();
        if (!isInExceptionList(feature, 1)) {
            return false;
        }
        if (feature.equals("WLOCK_1") && this.anomalyPolicy.haveScreenOffAudioTime(uid, 180)) {
            return false;
        }
        String packageName = null;
        // Starts at 20, a value the check below treats as no-kill. So when getUidProcessState
        // throws, nothing is killed and 20 is logged.
        int uidState = 20;
        try {
            uidState = ActivityManager.getService().getUidProcessState(uid, this.context.getPackageName());
            packageName = ProcessManager.resolvePackageName(this.context, uid);
            // Kills only when the state is at least 10 and not 20. For example, 15 kills, while 5
            // and 20 do not.
            if (!(uidState == 20 || uidState < 10)) {
                this.activityManager.killUid(uid, null);
                isKilled = true;
                RensarixLog.logInfoTagged("PowerAnomaly:Controllers", "Bg state uid process kill - packageName:" + packageName + ", uidstate:" + uidState);
            }
        } catch (Exception e) {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "anomalyKillUid Exception:" + e);
        }
        // Always dispatched once the kill gate is passed, as [package, state,
        // kill-true/kill-false], whether or not the kill happened.
        logs.add(packageName);
        logs.add(String.valueOf(uidState));
        logs.add(isKilled ? "kill-true" : "kill-false");
        dispatchLog("BgKill", logs);
        return isKilled;
    }

    /**
     * Scans running processes for the first one whose process name equals packageName, ignoring
     * case, under the same user id. It stops at that match. It returns true only if the process
     * state is above 14 and anomalyPolicy says the uid is idle. A null package, a null or empty
     * list, or no match gives false.
     */
    public synchronized boolean checkIfBackground(String packageName, int userId) {
        boolean ret;
        ret = false;
        List runningList = ProcessManager.getRunningProcesses(this.context);
        if (runningList != null && runningList.size() > 0) {
            Iterator it = runningList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ActivityManager.RunningAppProcessInfo runningApp = (ActivityManager.RunningAppProcessInfo) it.next();
                if (packageName != null && packageName.equalsIgnoreCase(runningApp.processName) && userId == UserHandle.getUserId(runningApp.uid)) {
                    int processState = runningApp.processState;
                    RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "Found checkIfBackground : " + packageName + " : " + processState);
                    if (processState > 14 && this.anomalyPolicy.isAppIdle(runningApp.uid)) {
                        ret = true;
                    }
                    break;
                }
            }
        }
        return ret;
    }

    public synchronized ArrayList getFrequentPackages() {
        // Uses elapsedRealtime, the same clock recordUsage stamps events with, so pruning compares
        // like with like.
        long now = SystemClock.elapsedRealtime();
        ArrayList packageList = new ArrayList();
        // Prunes first so only events from the last 90 minutes are counted.
        pruneEvents(now);
        this.eventCounts.clear();
        if (this.recentEvents.size() >= 1) {
            Iterator it = this.recentEvents.iterator();
            while (it.hasNext()) {
                NameTimePair timeRecord = (NameTimePair) it.next();
                // Three events for "a:0" in the window leave eventCounts at a:0 → 3.
                this.eventCounts.put(timeRecord.name, Integer.valueOf(getEventCount(timeRecord.name).intValue() + 1));
            }
            // Every counted name has at least one event, so the result is every distinct name
            // still in the window, in HashMap iteration order.
            this.eventCounts.entrySet().stream()
                    .filter(entry -> hasEvents((Map.Entry) entry))
                    .forEach(entry -> collectKey(packageList, (Map.Entry) entry));
        }
        return packageList;
    }

    /**
     * Expects string entries: 0 pid, 1 tid, 2 uid, 3 usage, 4 name, 5 a second name part, 6 count,
     * and 9 a boolean notify flag. A non-numeric pid or uid, or a null entry, is caught and only
     * logged. A list shorter than ten entries throws IndexOutOfBoundsException, which is not
     * caught here.
     */
    synchronized void addAbusiveTcpuProcess(ArrayList logs) {
        String msg;
        try {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "add abusive TCPU process in NotiList/DB: " + logs);
            int pid = Integer.parseInt((String) logs.get(0));
            int uid = Integer.parseInt((String) logs.get(2));
            String name = (String) logs.get(4);
            boolean needNotify = Boolean.parseBoolean((String) logs.get(9));
            String actionType = "kill";
            // Uids below 10000 get the "reboot" action and all others "kill"; the two broadcast
            // paths later split records on this same threshold.
            if (uid < 10000) {
                actionType = "reboot";
            }
            long stamp = System.currentTimeMillis();
            AppInfo appInfo = (AppInfo) StatsCache.getHashMap(false).get(pid);
            double percent = 0.0;
            // The CPU percentage comes from the cached AppInfo for this pid and stays 0.0 when the
            // cache has no entry.
            if (appInfo != null) {
                percent = appInfo.cpuUsage;
            }
            ArrayList appList = new ArrayList();
            HighCpuProcessRecord highCpuProcess = new HighCpuProcessRecord(pid, uid, name, percent, actionType, needNotify);
            appList.add(highCpuProcess);
            // The record is queued, dispatched and logged only when anomalyPolicy accepts it. A
            // rejected record leaves no trace besides the first debug line.
            if (this.anomalyPolicy.notifyHighCpuProcesses(stamp, appList)) {
                // Queued for notifyHighCpuUsage, which broadcasts, kills and then clears this
                // pending list.
                StatsCache.getPendingList().add(highCpuProcess);
                dispatchLog("TCPU", logs);
                ThermalManager.logWithTag("TCPU", "Name : " + ((String) logs.get(4)) + "/" + ((String) logs.get(5)) + ", UID : " + ((String) logs.get(2)) + ", PID : " + ((String) logs.get(0)) + ", TID : " + ((String) logs.get(1)) + ", USAGE(CNT) : " + ((String) logs.get(3)) + "(" + ((String) logs.get(6)) + "), " + (needNotify ? "DC-Noti : " + actionType : "BT-Kill"));
            }
            return;
        } catch (NumberFormatException e) {
            msg = "NumberFormatException " + e;
        } catch (NullPointerException e2) {
            msg = "NullPointerException " + e2;
        }
        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", msg);
    }

    /**
     * Not synchronized on this. uid must be a decimal string or parseInt throws. Killed apps are
     * queued with a usage summary taken now and reported later by flushPendingLogs. Others are
     * reported at once, using the screen-off summary only for MOB_9005 and CPU_9006.
     */
    public void reportAnomaly(String feature, String pkg, String uid, String duration, boolean isKilled) {
        boolean isScreenOff;
        if (isKilled) {
            String usageString = this.anomalyPolicy.getAppUsageSummary(false, Integer.parseInt(uid));
            PendingLog log = new PendingLog(System.currentTimeMillis(), feature, pkg, uid, usageString, duration);
            synchronized (pendingLogs) {
                pendingLogs.add(log);
            }
            return;
        }
        if (feature.equals("MOB_9005") || feature.equals("CPU_9006")) {
            isScreenOff = true;
        } else {
            isScreenOff = false;
        }
        this.host.batteryHelper.sendAnomalyMessage(feature, pkg, this.anomalyPolicy.getAppUsageSummary(isScreenOff, Integer.parseInt(uid)), duration);
    }

    /**
     * Each entry is "pid name", as built by notifyTopCpuApps. For "1234 com.example.app", pid is
     * 1234 and name is "com.example.app". Entries without a space, or with a non-numeric pid,
     * throw out of the loop and skip the remaining entries.
     */
    synchronized void handleSmKillList(ArrayList array) {
        if (array == null || array.isEmpty()) {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "handleSMKillList - ArrayList<> is null");
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            int pid = Integer.parseInt(((String) array.get(i)).split(" ")[0]);
            String name = ((String) array.get(i)).split(" ")[1];
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "handleSMKillList check pid = " + pid + " name = " + name);
            AppInfo appInfo = (AppInfo) StatsCache.getHashMap(false).get(pid);
            // Falls back to a full cache scan when the pid is missing or the cached process name
            // differs. That scan matches on pid and extraInfo instead, kills under the
            // "PowerAnomaly" reason and has no uid fallback.
            if (appInfo == null || !name.equals(appInfo.processName)) {
                Map myMap = StatsCache.getHashMap(false);
                Iterator iter = myMap.entrySet().iterator();
                while (iter.hasNext()) {
                    AppInfo orginApp = (AppInfo) myMap.get(((Map.Entry) iter.next()).getKey());
                    // A cached entry matches only when its pid and extraInfo both equal the parsed
                    // values, and the NO_PID sentinel is never killed.
                    if (orginApp.pid == pid && orginApp.extraInfo.equals(name) && pid != NO_PID) {
                        try {
                            this.activityService.killPids(new int[]{pid}, "PowerAnomaly", true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "handleSMKillList kill origin pid(pid) = " + orginApp.pid + "(" + orginApp.state + ") orginName(Name) = " + orginApp.extraInfo + "(" + orginApp.processName + ")");
                    }
                }
            } else {
                RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "handleSMKillList kill pid = " + pid + " name = " + name);
                // Sentinel pids are skipped here too.
                if (pid != NO_PID) {
                    int[] pids = {pid};
                    try {
                        // When killing the pid reports failure, the whole uid is killed instead,
                        // but only for uids of 10000 and above.
                        if (!this.activityService.killPids(pids, "BarTender", true) && appInfo.uid >= 10000) {
                            this.activityManager.killUid(appInfo.uid, null);
                            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "kill Uid");
                        }
                    } catch (RemoteException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Index 0 must be an AnomalyType constant name and indices 3 and 4 must be numeric. The
     * dispatch and the kill attempt happen before any name lookup, so a bad type name still leaves
     * a log and possibly a kill.
     */
    synchronized void sendHiddenAnomaly(ArrayList logs) {
        boolean isKilled;
        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "sendHiddenAnomalyLog");
        ArrayList anomalyType = new ArrayList();
        ArrayList autoRestriction = new ArrayList();
        ArrayList packageName = new ArrayList();
        ArrayList uid = new ArrayList();
        ArrayList pid = new ArrayList();
        dispatchLog("HiddenAnomaly", logs);
        // Passes the raw constant name from index 0 to the kill gate, whereas notifyAnomalies
        // passes the mapped feature code.
        isKilled = killBackgroundUid((String) logs.get(0), Integer.parseInt((String) logs.get(3)));
        String pkg = (String) logs.get(2);
        // logs.get(0) must name a Controllers.AnomalyType constant, or Enum.valueOf throws before
        // anything is broadcast. The layout is: 0 type, 1 "Manual" or other, 2 package, 3 uid, 4
        // pid, 5 extra text, 6 duration.
        String feature = Enum.valueOf(Controllers.AnomalyType.class, (String) logs.get(0)).feature;
        int typeNum = Enum.valueOf(Controllers.AnomalyType.class, (String) logs.get(0)).anomalyTypeNum;
        // CSDF_3005 is never forwarded to batteryHelper. For all others the usage summary gains
        // ",kill:1" when the uid was killed, and index 6 supplies the duration.
        if (!(this.host == null || feature.equals("CSDF_3005"))) {
            this.host.batteryHelper.sendAnomalyMessage(feature, (String) logs.get(2), this.anomalyPolicy.getAppUsageSummary(true, Integer.parseInt((String) logs.get(3))) + "" + (isKilled ? ",kill:1" : ""), (String) logs.get(6));
        }
        Intent intent = new Intent("com.sec.android.rensarix.action.NOTIFY_HIDDEN_ANOMALY");
        intent.setFlags(16777216);
        try {
            anomalyType.add(Integer.valueOf(typeNum));
            // 0 means the entry at index 1 was exactly "Manual"; any other value gives 1. The
            // stats row below uses the same mapping.
            autoRestriction.add(Integer.valueOf(((String) logs.get(1)).equals("Manual") ? 0 : 1));
            packageName.add(pkg);
            uid.add(Integer.valueOf(Integer.parseInt((String) logs.get(3))));
            pid.add(Integer.valueOf(Integer.parseInt((String) logs.get(4))));
            intent.putIntegerArrayListExtra("anomaly_type", anomalyType);
            intent.putIntegerArrayListExtra("auto_restriction", autoRestriction);
            intent.putStringArrayListExtra("package_name", packageName);
            intent.putIntegerArrayListExtra("uid", uid);
            intent.putIntegerArrayListExtra("pid", pid);
            // Goes to all users, but only receivers holding BATTERY_STATS get it.
            this.context.sendBroadcastAsUser(intent, UserHandle.ALL, "android.permission.BATTERY_STATS");
            if (this.statsLogger != null) {
                this.statsLogger.recordAnomaly(System.currentTimeMillis(), Integer.parseInt((String) logs.get(3)), (String) logs.get(2), typeNum, isKilled, ((String) logs.get(1)).equals("Manual") ? 0 : 1);
            }
            // Index 5 is appended only when the list has more than six entries; index 6 was
            // already required above.
            ThermalManager.logWithTag("ANOMALY", feature + ", uid : " + ((String) logs.get(3)) + ", Package : " + ((String) logs.get(2)) + (isKilled ? ", Kill : 1" : "") + (logs.size() > 6 ? ", " + ((String) logs.get(5)) : ""));
        } catch (Exception e) {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "hiddenAnomalyNotify Exception " + e);
        }
    }

    /**
     * Action 0 checks cachedKillTypes and any other value checks bgKillTypes. A null list or no
     * exact, case-sensitive match returns false, so a true result is what lets killBackgroundUid
     * proceed.
     */
    boolean isInExceptionList(String recipient, int action) {
        boolean inList = false;
        String[] list = PowerConfigManager.bgKillTypes;
        if (action == 0) {
            list = PowerConfigManager.cachedKillTypes;
        }
        if (list != null) {
            int length = list.length;
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 >= length) {
                    break;
                } else if (recipient.equals(list[i2])) {
                    inList = true;
                    break;
                } else {
                    i = i2 + 1;
                }
            }
        }
        return inList;
    }

    /**
     * Not synchronized itself, but every helper it calls is. Frequent apps are computed before
     * this batch is recorded, so an app counts as frequent only if an earlier call within 90
     * minutes saw it. For example, "p:0" reported once, then again 30 minutes later while idle in
     * the background, is killed on the second call.
     */
    public void notifyAbusiveBatteryApp(HashMap modeMap) {
        if (modeMap == null || modeMap.size() <= 0) {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "notifyAbusiveBatteryApp - no list");
            return;
        }
        ArrayList frequentApps = getFrequentPackages();
        ArrayList packageList = new ArrayList();
        ArrayList uidList = new ArrayList();
        ArrayList usageList = new ArrayList();
        ArrayList fqBackgroundPackageList = new ArrayList();
        ArrayList fqBackgroundUidList = new ArrayList();
        ArrayList fqBackgroundUsageList = new ArrayList();
        refreshDozeWhitelist();
        Iterator iterator = modeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            ProcessPowerRecord record = (ProcessPowerRecord) ((Map.Entry) iterator.next()).getValue();
            String appPackageName = record.getPackageName();
            // Keys combine the package with this user id, matching the user comparison inside
            // checkIfBackground.
            int uid2 = UserHandle.getUserId(record.getUserId());
            String usage = String.valueOf(record.getPercent());
            String pkgNameWithUid = appPackageName + ":" + uid2;
            // Killing needs both repeat appearance and a background, idle state; all records are
            // still reported below as type 0.
            if (frequentApps.contains(pkgNameWithUid) && checkIfBackground(appPackageName, uid2)) {
                fqBackgroundPackageList.add(appPackageName);
                fqBackgroundUidList.add(Integer.valueOf(uid2));
                fqBackgroundUsageList.add(usage);
            }
            packageList.add(appPackageName);
            uidList.add(Integer.valueOf(uid2));
            usageList.add(usage);
            // Records after the frequency check, so this batch only affects later calls.
            recordUsage(pkgNameWithUid);
        }
        // Reports every record first, then kills only the frequent background subset.
        controlBatteryApps(0, packageList, uidList, usageList);
        if (!fqBackgroundPackageList.isEmpty()) {
            controlBatteryApps(1, fqBackgroundPackageList, fqBackgroundUidList, fqBackgroundUsageList);
        }
    }

    void notifyAnomalies() {
        // For each ConfigRecord, drains its pending parameter lists, laid out as in
        // sendHiddenAnomaly. An unknown type name throws out of the method before pending.clear(),
        // so that record's list stays queued. index counts every record, including empty ones, and
        // appears in the log tags.
        synchronized (this) {
            Iterator it = PowerConfigManager.records.iterator();
            int index = 0;
            while (it.hasNext()) {
                ConfigRecord record = (ConfigRecord) it.next();
                ArrayList pending = record.pending;
                ArrayList anomalyTypeNums = new ArrayList();
                ArrayList typeList = new ArrayList();
                ArrayList pkgList = new ArrayList();
                ArrayList uidList = new ArrayList();
                ArrayList pidList = new ArrayList();
                if (pending != null && !pending.isEmpty()) {
                    Iterator it2 = pending.iterator();
                    while (it2.hasNext()) {
                        ArrayList params = (ArrayList) it2.next();
                        String anomalyFeatureNum = Enum.valueOf(Controllers.AnomalyType.class, (String) params.get(0)).feature;
                        String pkg = (String) params.get(2);
                        String uid = (String) params.get(3);
                        String usage = (String) params.get(5);
                        String duration = (String) params.get(6);
                        boolean isKilled;
                        // An empty feature code skips both the kill and the report and counts as
                        // not killed.
                        if (!"".equals(anomalyFeatureNum)) {
                            isKilled = killBackgroundUid(anomalyFeatureNum, Integer.parseInt(uid));
                            reportAnomaly(anomalyFeatureNum, pkg, uid, duration, isKilled);
                            ThermalManager.logWithTag("ANOMALY[" + index + "]", ((String) params.get(0)) + ", uid : " + uid + ", Package : " + pkg + ", Usage : " + usage + ", Duration : " + duration + (isKilled ? ", Kill : 1" : ""));
                        } else {
                            isKilled = false;
                        }
                        String feature = Enum.valueOf(Controllers.AnomalyType.class, (String) params.get(0)).feature;
                        // The three experimental screen-off types can still be killed, reported
                        // and dispatched, but they never reach the broadcast lists or the stats
                        // rows.
                        if (!feature.equals(Controllers.AnomalyType.EXPERIMENTAL_EXCESSIVE_MOBILE_NETWORK_SCREEN_OFF.feature) && !feature.equals(Controllers.AnomalyType.EXPERIMENTAL_EXCESSIVE_CPU_USAGE_SCREEN_OFF.feature) && !feature.equals(Controllers.AnomalyType.EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF.feature)) {
                            anomalyTypeNums.add(Integer.valueOf(Enum.valueOf(Controllers.AnomalyType.class, (String) params.get(0)).anomalyTypeNum));
                            typeList.add(Integer.valueOf("Manual".equals(params.get(1)) ? 0 : 1));
                            pkgList.add((String) params.get(2));
                            uidList.add(Integer.valueOf(Integer.parseInt((String) params.get(3))));
                            pidList.add(Integer.valueOf(Integer.parseInt((String) params.get(4))));
                            // Stats rows are written here only for records without a binder, and
                            // never for AERR.
                            if (this.statsLogger != null && (record.binder == null && !feature.equals(Controllers.AnomalyType.EXCESSIVE_APP_CRASH_ANR.feature))) {
                                this.statsLogger.recordAnomaly(System.currentTimeMillis(), Integer.parseInt((String) params.get(3)), (String) params.get(2), Enum.valueOf(Controllers.AnomalyType.class, (String) params.get(0)).anomalyTypeNum, isKilled, "Manual".equals(params.get(1)) ? 0 : 1);
                            }
                        }
                        dispatchLog("Anomaly(" + index + ")", params);
                    }
                    if (!anomalyTypeNums.isEmpty()) {
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "send Intent ACTION_ANOMALY_NOTIFY");
                        // A record with a binder gets the intent through an IntentSender with code
                        // 1. Otherwise it is broadcast only when the record name is the
                        // NOTIFY_ANOMALY action; any other name is only logged.
                        if (record.binder != null) {
                            try {
                                IntentSender intentSender = new IntentSender(record.binder);
                                Intent finalAnomalyIntent = new Intent();
                                finalAnomalyIntent.setFlags(16777216);
                                finalAnomalyIntent.putIntegerArrayListExtra("anomaly_type", anomalyTypeNums);
                                finalAnomalyIntent.putIntegerArrayListExtra("auto_restriction", typeList);
                                finalAnomalyIntent.putStringArrayListExtra("package_name", pkgList);
                                finalAnomalyIntent.putIntegerArrayListExtra("uid", uidList);
                                finalAnomalyIntent.putIntegerArrayListExtra("pid", pidList);
                                intentSender.sendIntent(this.context, 1, finalAnomalyIntent, null, null);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        } else if (record.name.equals("com.sec.android.rensarix.action.NOTIFY_ANOMALY")) {
                            Intent anomalyIntent = new Intent(record.name);
                            anomalyIntent.setFlags(16777216);
                            anomalyIntent.putIntegerArrayListExtra("anomaly_type", anomalyTypeNums);
                            anomalyIntent.putIntegerArrayListExtra("auto_restriction", typeList);
                            anomalyIntent.putStringArrayListExtra("package_name", pkgList);
                            anomalyIntent.putIntegerArrayListExtra("uid", uidList);
                            anomalyIntent.putIntegerArrayListExtra("pid", pidList);
                            this.context.sendBroadcastAsUser(anomalyIntent, UserHandle.ALL, "android.permission.BATTERY_STATS");
                        } else {
                            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "intent not exist");
                        }
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "anomaly_type : " + anomalyTypeNums);
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "auto_restriction : " + typeList);
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "package_name : " + pkgList);
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "uid : " + uidList);
                        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "pid : " + pidList);
                    }
                    // Cleared only when it held entries, after every entry has been handled and
                    // sent.
                    record.pending.clear();
                }
                index += 1;
            }
        }
    }

    /**
     * Skips uids below 10000, which sendTopCpuBroadcast handles. A notified record with the "kill"
     * action goes into the broadcast and is stored as not killed. Every other app record becomes a
     * "pid name" entry for handleSmKillList and is stored as killed. It returns that kill list.
     */
    synchronized ArrayList notifyTopCpuApps(Intent intent, ArrayList list) {
        ArrayList anomalyList = new ArrayList();
        ArrayList pidList = new ArrayList();
        ArrayList uidList = new ArrayList();
        ArrayList usageList = new ArrayList();
        ArrayList actionList = new ArrayList();
        ArrayList smkillList = new ArrayList();
        ArrayList anomalyTypeNum = new ArrayList();
        ArrayList autoRestriction = new ArrayList();
        ArrayList reason = new ArrayList();
        intent.setFlags(16777216);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            HighCpuProcessRecord element = (HighCpuProcessRecord) it.next();
            String packageName = element.getPackageName();
            if (element.getUid() < 10000) {
                continue;
            } else if (!element.isNotified() || !"kill".equals(element.getActionType())) {
                smkillList.add(element.getPid() + " " + packageName);
                if (this.statsLogger != null) {
                    this.statsLogger.recordAnomaly(System.currentTimeMillis(), element.getUid(), element.getPackageName(), Controllers.AnomalyType.EXCESSIVE_THREAD_CPU_USAGE.anomalyTypeNum, true, 0);
                }
            } else {
                anomalyList.add(packageName);
                pidList.add(Integer.valueOf(element.getPid()));
                // Usage is normalized by online cores: 240.0 percent on 4 cores gives "60.0".
                usageList.add(Double.toString(element.getPercent() / this.host.tcpuTracker.getOnlineCores()));
                uidList.add(Integer.valueOf(element.getUid()));
                actionList.add(Integer.valueOf(0));
                Controllers.AnomalyType type = Controllers.AnomalyType.EXCESSIVE_THREAD_CPU_USAGE;
                anomalyTypeNum.add(Integer.valueOf(type.anomalyTypeNum));
                autoRestriction.add(Integer.valueOf(0));
                // Each broadcast entry carries 4 as its reason and 0 for auto_restriction.
                reason.add(Integer.valueOf(4));
                if (this.statsLogger != null) {
                    this.statsLogger.recordAnomaly(System.currentTimeMillis(), element.getUid(), element.getPackageName(), type.anomalyTypeNum, false, 0);
                }
            }
        }
        // Nothing is broadcast when no record qualified, but the kill list is still returned.
        if (!anomalyList.isEmpty()) {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "send Intent ACTION_TOP_APP_NOTIFY");
            intent.putStringArrayListExtra("package_name", anomalyList);
            intent.putIntegerArrayListExtra("uid", uidList);
            intent.putStringArrayListExtra("usage", usageList);
            intent.putIntegerArrayListExtra("anomaly_type", anomalyTypeNum);
            intent.putIntegerArrayListExtra("auto_restriction", autoRestriction);
            intent.putIntegerArrayListExtra("reason", reason);
            this.context.sendBroadcastAsUser(intent, UserHandle.ALL, "android.permission.BATTERY_STATS");
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "package_name : " + anomalyList);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "uid : " + uidList);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "usage : " + usageList);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "anomaly_type : " + anomalyTypeNum);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "auto_restriction : " + autoRestriction);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "reason : " + reason);
        }
        return smkillList;
    }

    /**
     * Both broadcasts see the same pending list before any kill. The list is cleared only after
     * the kills, so each record is handled once.
     */
    synchronized void notifyHighCpuUsage() {
        ArrayList appList = StatsCache.getPendingList();
        if (appList != null && !appList.isEmpty()) {
            sendTopCpuBroadcast(new Intent("com.sec.android.rensarix.action.HIGH_CPU_USAGE"), appList);
            ArrayList smkillList = notifyTopCpuApps(new Intent("com.sec.android.rensarix.action.HIGH_CPU_USAGE_APP"), appList);
            if (!smkillList.isEmpty()) {
                handleSmKillList(smkillList);
            }
            StatsCache.clearPendingList();
        }
    }

    /**
     * Only notified records with uids below 10000 are included, each with action type 1 and its
     * usage divided by the online core count.
     */
    synchronized void sendTopCpuBroadcast(Intent intent, ArrayList list) {
        ArrayList packageList = new ArrayList();
        ArrayList pidList = new ArrayList();
        ArrayList uidList = new ArrayList();
        ArrayList usageList = new ArrayList();
        ArrayList actionTypeList = new ArrayList();
        intent.setFlags(16777216);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            HighCpuProcessRecord element = (HighCpuProcessRecord) it.next();
            if (element.isNotified() && element.getUid() < 10000) {
                packageList.add(element.getPackageName());
                pidList.add(Integer.valueOf(element.getPid()));
                usageList.add(Double.toString(element.getPercent() / this.host.tcpuTracker.getOnlineCores()));
                uidList.add(Integer.valueOf(element.getUid()));
                actionTypeList.add(Integer.valueOf(1));
                if (this.statsLogger != null) {
                    this.statsLogger.recordAnomaly(System.currentTimeMillis(), element.getUid(), element.getPackageName(), Controllers.AnomalyType.EXCESSIVE_THREAD_CPU_USAGE.anomalyTypeNum, false, 0);
                }
            }
        }
        if (!packageList.isEmpty()) {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "send Intent ACTION_TOP_NOTIFY");
            intent.putStringArrayListExtra("package_name", packageList);
            intent.putIntegerArrayListExtra("pid", pidList);
            intent.putIntegerArrayListExtra("uid", uidList);
            intent.putStringArrayListExtra("usage", usageList);
            intent.putIntegerArrayListExtra("action_type", actionTypeList);
            this.context.sendBroadcastAsUser(intent, UserHandle.ALL, "android.permission.BATTERY_STATS");
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "package_name : " + packageList);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "pid : " + pidList);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "uid : " + uidList);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "usage : " + usageList);
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "action_type : " + actionTypeList);
        }
    }

    /**
     * Prunes before appending so the head still holds the oldest event and the window stays
     * bounded.
     */
    public synchronized void recordUsage(String pkgName) {
        long now = SystemClock.elapsedRealtime();
        pruneEvents(now);
        recordEvent(pkgName, now);
    }

    /**
     * Sends one message per record, with both percentages formatted by AnomalyUtils and the
     * package's version name looked up through CarrierFeatures.
     */
    synchronized void sendAbusiveBatteryAppLog(HashMap modeMap) {
        RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "sendAbuiveBatteryAppLog - start");
        if (modeMap == null || modeMap.size() <= 0) {
            RensarixLog.logDebugTagged("PowerAnomaly:Controllers", "sendAbuiveBatteryAppLog - no list");
            return;
        }
        Iterator iterator = modeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            ProcessPowerRecord record = (ProcessPowerRecord) ((Map.Entry) iterator.next()).getValue();
            String op = record.getType();
            String packageName = record.getPackageName();
            String percentMAH = AnomalyUtils.formatDouble(record.getPercent());
            String percentAVG = AnomalyUtils.formatDouble(record.getAvgPercent());
            this.host.batteryHelper.sendAbusiveAppUsage(packageName, CarrierFeatures.getVersionName(this.context, packageName), op, percentMAH, percentAVG, record.getStartTime(), record.getEndTime(), record.getLastTime(), record.getCount(), record.getFlags(), record.getUptime(), record.getDuration(), record.getLevel());
        }
    }

    /**
     * Sends and removes entries queued more than an hour ago. The test is strict: an entry stamped
     * T goes out at T + 3,600,001 but not at T + 3,600,000. Removal goes through the iterator to
     * avoid ConcurrentModificationException.
     */
    public void flushPendingLogs() {
        long checkDuration = 3600000;
        long now = System.currentTimeMillis();
        synchronized (pendingLogs) {
            Iterator iterator = pendingLogs.iterator();
            while (iterator.hasNext()) {
                PendingLog log = (PendingLog) iterator.next();
                if (now > log.time + checkDuration) {
                    String usageDetails = this.anomalyPolicy.getAppUsageSummary(false, Integer.parseInt(log.uid));
                    // Builds the message from the stored resetUsage text, a fresh summary with
                    // each ':' turned into '_:' to keep the two apart, and ",kill:1".
                    this.host.batteryHelper.sendAnomalyMessage(log.feature, log.packageName, log.resetUsage + "," + usageDetails.replaceAll(":", "_:") + ",kill:1", log.duration);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Code looks up constants with Enum.valueOf by constant name. anomalyTypeNum goes into
     * broadcasts and stats rows, and feature is the code matched against kill lists and messages.
     * Numbers are not unique: 16 and 27 are each shared by two constants.
     */
    public enum AnomalyType {
        EXCESSIVE_WAKELOCK_ALL_SCREEN_OFF(1, "WLOCK_1"),
        EXCESSIVE_WAKEUPS_IN_BACKGROUND(2,  "WUP_2"),
        EXCESSIVE_BACKGROUND_SERVICE(4, "SVC_4"),
        EXCESSIVE_BACKGROUND_SYNCS(13, "SYNC_13"),
        EXCESSIVE_GPS_SCANS_IN_BACKGROUND(14, "GPS_14"),
        EXCESSIVE_JOB_SCHEDULING(15, "JOB_15"),
        EXCESSIVE_MOBILE_NETWORK_IN_BACKGROUND(16, "MOB_16"),
        EXCESSIVE_MOBILE_WAKEUP_IN_BACKGROUND(16, "MWUP_16"),
        EXCESSIVE_CPU_KILL(27, "KILL_27"),
        EXCESSIVE_CPU_USAGE_IN_BACKGROUND(27, "CPU_27"),
        EXCESSIVE_CAMERA_USAGE_IN_BACKGROUND(28, "CAM_28"),
        BATTERY_DRAIN_FROM_UNUSED_APP(32, "MARS_32"),
        EXCESSIVE_THREAD_CPU_USAGE(1007, "TCPU"),
        EXCESSIVE_APP_CRASH_ANR(1008, "AERR"),
        EXCESSIVE_APP_BINDER(1009, "ABND"),
        EXCESSIVE_UID_CPU_USAGE(1010, "UCPU"),
        EXCESSIVE_FOREGROUND_SERVICE(1020, "AFGS"),

        EXCESSIVE_KERNEL_WAKELOCK_ALL_SCREEN_OFF(3002, "KWLOCK_3002"),
        EXCESSIVE_GPS_SCANS_IN_CACHED_SCREEN_OFF(3004, "GPS_3004"),
        EXCESSIVE_CX_SHUTDOWN_FAIL(3005, "CSDF_3005"),
        EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF(3009, "WLOCK_3009"),
        EXPERIMENTAL_EXCESSIVE_MOBILE_NETWORK_SCREEN_OFF(9005, "MOB_9005"),
        EXPERIMENTAL_EXCESSIVE_CPU_USAGE_SCREEN_OFF(9006, "CPU_9006"),
        EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF(9007, "UCPU_9007");


        /**
         * Public and non-final, so any caller can change a constant's code for the whole process.
         */
        public String feature;
        public int anomalyTypeNum;
        AnomalyType(int idx, String feature) {
            this.anomalyTypeNum = idx;
            this.feature = feature;
        }
    }
}

/*
 * Process-wide store of statistics maps and a bounded history of wake records, shared by the
 * power-anomaly trackers through static accessors. The getters return the live maps rather than
 * copies, so a caller's changes are seen by every other user. The accessors themselves do not
 * synchronize; getLock exposes one shared monitor that callers can hold while they use the maps.
 * ScreenWakeStats, for example, keeps uid to tag-count maps in screenWakeMap and writes its daily
 * ranking into reportMap.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.util.ArrayMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class StatsCache {
    /**
     * Oldest-first history of WakeRecord objects, bounded by addRecord and printed by dumpRecords.
     */
    static ArrayList records = new ArrayList();
    static HashMap powerMap = new HashMap();
    static HashMap sleepMap = new HashMap();
    static HashMap currentMap = new HashMap();
    static HashMap offModeMap = new HashMap();
    static HashMap onModeMap = new HashMap();
    static HashMap historyMap = new HashMap();
    static HashMap screenMap = new HashMap();
    static HashMap idleMap = new HashMap();
    static HashMap bucketMap = new HashMap();
    static ArrayList pendingList = new ArrayList();
    static ArrayMap packageMap = new ArrayMap();
    static HashMap usageMap = new HashMap();
    static HashMap summaryMap = new HashMap();
    static HashMap drainMap = new HashMap();
    static HashMap appMap = new HashMap();
    static HashMap recordMap = new HashMap();
    /**
     * Maps uid to a map of tag to accumulated screen-wake count, filled by ScreenWakeStats.
     */
    static HashMap screenWakeMap = new HashMap();
    /**
     * Daily screen-wake report: key 0 holds {"ALL": total}, other keys are uids with their tag
     * counts.
     */
    static HashMap reportMap = new HashMap();
    /**
     * One shared monitor; holding it serves only callers that also lock it, since nothing in this
     * class locks it.
     */
    private static final Object mLock = new Object();
    
    static void addRecord(WakeRecord record) {
        // Drops the oldest record only when more than 1000 are held before the add, so the list
        // settles at 1001 entries: at 1001 one is removed and one added.
        if (records.size() > 1000) {
            records.remove(0);
        }
        records.add(record);
    }

    /**
     * Prints one numbered line per record: the count, the timestamp formatted as local date and
     * time to the second, the tag in brackets, then each info's toString. An empty history prints
     * " EMPTY".
     */
    public static String dumpRecords() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean isEmpty = true;
        sb.append("\n[Rs List]\n");
        if (records != null && records.size() > 0) {
            int count = 0;
            isEmpty = false;
            for (Iterator i = records.iterator(); i.hasNext();) {
                WakeRecord rec = (WakeRecord)i.next();
                sb.append((++count) + " [" + sdf.format(new Date(rec.getTimestamp())) + "] [" + rec.getTag() + "]");
                // Assumes each record has been filled by WakeRecord.update; a record whose info
                // list is still null would throw here.
                for (Iterator j = rec.getInfos().iterator(); j.hasNext(); ) {
                    sb.append(" " + j.next());
                }
                sb.append("\n");
            }
        }
        if (isEmpty) {
            sb.append(" EMPTY\n");
        }
        return sb.toString();
    }

    static ArrayMap getPackageMap() {
        return packageMap;
    }

    static HashMap getReportMap() {
        return reportMap;
    }

    static Object getLock() {
        // mLock is final and set at class load, so this always returns the same non-null object.
        if (mLock != null) {
            return mLock;
        }
        return null;
    }

    static HashMap getAppMap() {
        return appMap;
    }

    static HashMap getSummaryMap() {
        return summaryMap;
    }

    public static HashMap getPowerMap() {
        return powerMap;
    }

    static HashMap<Integer, Integer> getSleepMap() {
        return sleepMap;
    }

    static HashMap getScreenWakeMap() {
        return screenWakeMap;
    }

    static HashMap getCurrentMap() {
        return currentMap;
    }

    static ArrayList getPendingList() {
        return pendingList;
    }

    static HashMap getHistoryMap() {
        return historyMap;
    }

    /**
     * Chooses the charging map when charging is true and the discharging map otherwise, so callers
     * keep the two modes apart.
     */
    public static HashMap<Integer, AppInfo> getHashMap(boolean charging) {
        return charging ? onModeMap : offModeMap;
    }

    static HashMap getUsageMap() {
        return usageMap;
    }

    static HashMap getDrainMap() {
        return drainMap;
    }

    static HashMap getRecordMap() {
        return recordMap;
    }

    /**
     * The clear methods empty the shared map in place, so references obtained earlier through the
     * getters see it empty.
     */
    static void clearRecordMap() {
        if (recordMap != null) {
            recordMap.clear();
        }
    }

    static void clearReportMap() {
        if (reportMap != null) {
            reportMap.clear();
        }
    }

    static void clearAppMap() {
        if (appMap != null) {
            appMap.clear();
        }
    }

    static void clearSummaryMap() {
        if (summaryMap != null) {
            summaryMap.clear();
        }
    }

    static void clearScreenWakeMap() {
        if (screenWakeMap != null) {
            screenWakeMap.clear();
        }
    }

    /**
     * Unlike the map clearers, this one has no null check.
     */
    static void clearPendingList() {
        pendingList.clear();
    }

    static void clearUsageMap() {
        if (usageMap != null) {
            usageMap.clear();
        }
    }

    static void clearDrainMap() {
        if (drainMap != null) {
            drainMap.clear();
        }
    }
}

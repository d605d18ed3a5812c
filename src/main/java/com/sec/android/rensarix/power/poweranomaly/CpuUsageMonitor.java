/*
 * Base class for CPU-usage gatherers that track which uids run in the background. The constructor
 * subscribes three listeners: a uid-list handler polled every 10 minutes, a uid-state observer and
 * a screen listener. The uid-list handler calls the subclass's handleUidList under the shared lock
 * and runs the analyzer with anomalyFeature when it returns true. Screen events set screenOff and
 * screenOffCount, which the batch handler then zeroes.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.os.RemoteException;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import cpuusage.CpuEventListenerBase;
import cpuusage.CpuTrackerResult;
import device.events.ScreenStateProviderBase;
import app.zalvilia.UidObserverBase;
import app.power.RensarixLog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.ConcurrentHashMap;
import platform.FrameworkExtras;

public abstract class CpuUsageMonitor extends PowerGatherer
{
    protected double cpuUsage = 0;
    protected String anomalyFeature = "TCPU_OR_UCPU";
    protected boolean screenOff = false;
    protected int screenOffCount = 0;
    protected long lastTime = 0;
    /**
     * Static, so every monitor instance serializes its batch handling on this one object.
     */
    protected final static Object lock = StatsCache.getLock();
    protected final BaseAnalyzer statsHelper;
    protected final ActivityManager activityManager;
    private final CpuEventListenerBase uidListListener = new UidListEventHandler(this);
    private final UidObserverBase uidStateListener = new UidStateListener(this);
    private final ScreenStateProviderBase screenListener = new ScreenStateListener(this);

    protected CpuUsageMonitor(final PowerAnomalyManager powerManager, final String componentName, final String anomalyFeature) {
        super(powerManager, "CpuUsage:" + componentName);
        this.anomalyFeature = anomalyFeature;
        activityManager = (ActivityManager) this.context.getSystemService("activity");
        statsHelper = new TopAnalyzer(powerManager);
        settings.onPollingTick(uidListListener, IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
        settings.processEvent(uidStateListener);
        settings.processEvent(screenListener);
    }

    /**
     * n is the uid and n2 its importance. A background importance adds the uid to both maps as a
     * uid-to-uid entry, keeping any existing entry; any other importance removes it from both
     * maps.
     */
    protected void trackBackgroundUid(final int n, final int n2, final ConcurrentHashMap<Integer, Integer> concurrentHashMap, final ConcurrentHashMap<Integer, Integer> concurrentHashMap2) {
        if (this.isBackgroundImportance(n2)) {
            concurrentHashMap.putIfAbsent(n, n);
            concurrentHashMap2.putIfAbsent(n, n);
            AnomalyUtils.debugLog(tag, "uid = " + n + " comes in background");
        } else {
            try {
                if (concurrentHashMap.get(n) != null) {
                    concurrentHashMap.remove(n);
                }
                if (concurrentHashMap2.get(n) != null) {
                    concurrentHashMap2.remove(n);
                }
                AnomalyUtils.debugLog(tag, "uid = " + n + " get out in background");
            } catch (ConcurrentModificationException ex) {
                RensarixLog.logDebugTagged(tag, "ConcurrentModificationException : item not found");
            }
        }
    }

    /**
     * Importance 7 to 11, or 14 and above, counts as background; 12, 13 and anything below 7 do
     * not, so 9 and 15 return true while 12 returns false.
     */
    protected boolean isBackgroundImportance(int importance) {
        if (importance >= 7) {
            return importance < 12 || importance >= 14;
        } else {
            return false;
        }
    }

    protected abstract boolean handleUidList(ArrayList<CpuTrackerResult> list);

    /**
     * A RemoteException from the framework call is printed, and the uid is then treated as
     * freezable.
     */
    protected boolean isFreezableUid2(int uid) {
        try {
            return FrameworkExtras.isFreezableUid(ActivityManagerNative.getDefault(), uid);
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    protected abstract void onUidStateChanged(int uid, int procState);
}

/*
 * Estimates how much energy each foreground app uses and keeps daily summaries of it. The
 * constructor registers listeners for uid changes, a ten-second CPU poll, screen state and
 * charging, then starts a timer for each current foreground uid. On each poll, reportSample stops
 * the timers and splits the sampled values among apps by their share of foreground time. It then
 * records them in the newest EnergyWindow and may push them to the battery stats service. Finally
 * it clears the timers and restarts them for the uids in uidLevels.
 */
package com.sec.android.rensarix.power;

import android.content.Context;
import android.os.ForegroundAppEnergyInfo;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.util.SparseIntArray;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import app.power3.DateUtils;

import com.android.internal.app.IBatteryStats;
import com.sec.android.rensarix.common.base.IPollingEReceiver;

import device.events.ScreenStateEvent;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import platform.FrameworkExtras;

public class ForegroundAppPowerMonitor {
    private final Context context;
    private IBatteryStats batteryStats;
    UidStateListener uidListener;
    CpuUsageListener cpuListener;
    ForegroundEventListener resetListener;
    ChargeStateListener chargeListener;
    private static final String TAG = "q";
    /**
     * Latest values written by CpuUsageListener and passed on to reportSample.
     */
    private int cpuEnergy = 0;
    private int cpuTime = 0;
    /**
     * Holds -1 until the first CPU tick; CpuUsageListener skips reporting while it holds that
     * value.
     */
    private long lastUpdate = -1L;
    private final Object lock = new Object();
    /**
     * Maps each uid to its ForegroundAppEnergyInfo timer; it is cleared after every report and
     * rebuilt from uidLevels.
     */
    private ConcurrentHashMap foregroundInfos = new ConcurrentHashMap();
    /**
     * Maps uid to pid for the apps whose timers restart after each report and when the screen
     * turns on.
     */
    private final SparseIntArray uidLevels = new SparseIntArray();
    private boolean displayOn = false;
    private boolean reportEnabled = false;
    /**
     * Static, so every monitor instance shares one list of windows, ordered oldest first.
     */
    private static final LinkedList windows = new LinkedList();

    public ForegroundAppPowerMonitor(Context context) {
        this.context = context;
        this.uidListener = new UidStateListener(this);
        this.cpuListener = new CpuUsageListener(this);
        this.resetListener = new ForegroundEventListener(this);
        this.chargeListener = new ChargeStateListener(this);
        this.batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService("batterystats"));
        MonitorManager monitorManager = MonitorManager.getInstance(context);
        monitorManager.processEvent(this.uidListener);
        monitorManager.onPollingTick( this.cpuListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC );
        // The returned event seeds displayOn; a null return leaves it false until the first screen
        // event.
        ScreenStateEvent screenStateEvent = (ScreenStateEvent) monitorManager.processEvent(this.resetListener);
        if (null != screenStateEvent) {
            this.displayOn = screenStateEvent.isScreenOn();
        }
        monitorManager.processEvent(this.chargeListener);

        // The returned array has pid keys and uid values; uidLevels stores the reverse, uid to
        // pid.
        SparseIntArray sparseIntArray = ProcessManager.getForegroundUids(context);
        synchronized (this.lock) {
            for (int uidIndex = 0; uidIndex < sparseIntArray.size(); uidIndex++) {
                int pid = sparseIntArray.keyAt(uidIndex);
                int uid = sparseIntArray.valueAt(uidIndex);
                long currentTime = SystemClock.elapsedRealtime();

                this.startUidTimer(uid, pid, currentTime);
                this.uidLevels.put(uid, pid);
            }
        }
    }

    static Context getContext(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        return foregroundapppowermonitor.context;
    }

    static int getCpuEnergy(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        return foregroundapppowermonitor.cpuEnergy;
    }

    static SparseIntArray getUidLevels(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        return foregroundapppowermonitor.uidLevels;
    }

    static int getCpuTime(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        return foregroundapppowermonitor.cpuTime;
    }

    static boolean isReportEnabled(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        return foregroundapppowermonitor.reportEnabled;
    }

    static Object getLock(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        return foregroundapppowermonitor.lock;
    }

    static boolean isDisplayOn(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        return foregroundapppowermonitor.displayOn;
    }

    static void setCpuEnergy(ForegroundAppPowerMonitor foregroundapppowermonitor, int cpuenergy) {
        foregroundapppowermonitor.cpuEnergy = cpuenergy;
    }

    static void setCpuTime(ForegroundAppPowerMonitor foregroundapppowermonitor, int cputime) {
        foregroundapppowermonitor.cpuTime = cputime;
    }

    static void setReportEnabled(ForegroundAppPowerMonitor foregroundapppowermonitor, boolean reportenabled) {
        foregroundapppowermonitor.reportEnabled = reportenabled;
    }

    static void setDisplayOn(ForegroundAppPowerMonitor foregroundapppowermonitor, boolean displayon) {
        foregroundapppowermonitor.displayOn = displayon;
    }

    static long readLastUpdate(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        return foregroundapppowermonitor.getLastUpdate();
    }

    static void updateLastUpdate(ForegroundAppPowerMonitor foregroundapppowermonitor, long update) {
        foregroundapppowermonitor.setLastUpdate(update);
    }

    static void startUid(ForegroundAppPowerMonitor foregroundapppowermonitor, int uid, int pid, long currentTime) {
        foregroundapppowermonitor.startUidTimer(uid, pid, currentTime);
    }

    static void stopUid(ForegroundAppPowerMonitor foregroundapppowermonitor, int uid, int pid, long currentTime) {
        foregroundapppowermonitor.stopUidTimer(uid, pid, currentTime);
    }

    private long computeBase(long currentTime, long timeMillis) {
        // Converts lastUpdate to wall-clock time by stepping back from now by the elapsed gap; for
        // example, now 1,000,000 ms, elapsed 60,000 and lastUpdate 50,000 give 990,000.
        return timeMillis - (currentTime - this.lastUpdate);
    }

    private long getLastUpdate() {
        return this.lastUpdate;
    }

    private EnergyWindow currentWindow(long currentTime, long timeMillis) {
        EnergyWindow window = (EnergyWindow) windows.peekLast();
        // The last window is reused only while DateUtils.isSameDay places its end and the new
        // sample on the same day; otherwise a new window is appended.
        if (window != null && !DateUtils.isSameDay(window.endTime, timeMillis)) {
            window = null;
        }
        if (window == null) {
            // Because lastUpdate still holds the previous tick, the new window's start is that
            // tick's wall-clock time.
            window = new EnergyWindow(this, this.getLastUpdate(), this.computeBase(currentTime, timeMillis), currentTime, timeMillis);
            windows.add(window);
        }
        return window;
    }

    // Drops leading windows older than three days, then keeps at most two.
    private void trimWindows(long currentTime) {
        // The cutoff uses elapsedRealtime, the same clock as lastStart.
        long windowTime = currentTime - 259200000L;
        Iterator iterator = windows.iterator();
        int removeCount = 0;
        // Counting stops at the first window newer than the cutoff, so only a leading run is
        // removed; for example, windows aged 4, 1 and 0 days drop just the first one.
        while(iterator.hasNext() && ((EnergyWindow)iterator.next()).lastStart <= windowTime) {
            ++removeCount;
        }


        for(int i = 0; i < removeCount; ++i) {
            this.removeOldestWindow();
        }

        // Trimming runs before currentWindow may append, so the list can hold three windows
        // between calls.
        while(windows.size() > 2) {
            this.removeOldestWindow();
        }

    }

    private void removeOldestWindow() {
        EnergyWindow energyWindow = (EnergyWindow) windows.removeFirst();
        if (energyWindow != null) {
            energyWindow.clear();
        }

    }

    private void setLastUpdate(long update) {
        this.lastUpdate = update;
    }

    private void startUidTimer(int uid, int pid, long currentTime) {
        // An existing timer is restarted; a uid seen for the first time gets a new info created at
        // currentTime.
        if (this.foregroundInfos.containsKey(uid)) {
            ForegroundAppEnergyInfo info = (ForegroundAppEnergyInfo)this.foregroundInfos.get(uid);
            info.startTimer(currentTime);
        } else {
            ForegroundAppEnergyInfo info = new ForegroundAppEnergyInfo(uid, currentTime, -1L, 0L, 0, 0);
            this.foregroundInfos.put(uid, info);
        }
    }

    /**
     * The summed durations serve as the total foreground time in reportSample.
     */
    private long stopAllTimers(long currentTime) {
        long total = 0L;
        Iterator iterator = this.foregroundInfos.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            int uid = (Integer)entry.getKey();
            ForegroundAppEnergyInfo info = (ForegroundAppEnergyInfo)entry.getValue();
            info.stopTimer(currentTime);
            total += info.getDuration();
        }

        return total;
    }

    private void stopUidTimer(int uid, int pid, long currentTime) {
        // A uid with no info is ignored.
        if (this.foregroundInfos.containsKey(uid)) {
            ForegroundAppEnergyInfo info = (ForegroundAppEnergyInfo)this.foregroundInfos.get(uid);
            info.stopTimer(currentTime);
        }
    }

    void refreshTimers() {
        long currentTime = SystemClock.elapsedRealtime();
        synchronized (this.lock) {
            // Screen off pauses every timer; screen on restarts timers only for the uids in
            // uidLevels.
            if (!this.displayOn) {
                this.stopAllTimers(currentTime);
            } else {
                for (int i = 0; i < this.uidLevels.size(); i++) {
                    this.startUidTimer(this.uidLevels.keyAt(i), this.uidLevels.valueAt(i), currentTime);
                }
            }
        }
    }

    void addSample(long currentTime, long timeMillis, ArrayList array, int samples) {
        // Trimming first keeps the list bounded before a window is chosen or appended.
        this.trimWindows(currentTime);
        EnergyWindow window = this.currentWindow(currentTime, timeMillis);
        // With no app data, the window still moves its lastStart and endTime to now.
        if (array == null || array.isEmpty()) {
            window.setTimes(currentTime, timeMillis);
            return;
        }

        Iterator iterator = array.iterator();
        while(iterator.hasNext()) {
            ForegroundAppEnergyInfo info = (ForegroundAppEnergyInfo)iterator.next();
            window.addAppInfo(currentTime, timeMillis, info, samples);
        }
    }

    void reportSample(long currentTime, long timeMillis, int samples, int pid) {
        // With no tracked uids, the method returns before touching windows or restarting timers.
        if (this.foregroundInfos == null || this.foregroundInfos.isEmpty()) {
            return;
        }
        long lastUpdate = this.getLastUpdate();
        // Timers are stopped before durations are read, and the total is at least 10000 ms, so a
        // short total cannot inflate the shares.
        long totalTime = Math.max(this.stopAllTimers(currentTime), 10000L);
        // Per-app values are produced only while reportEnabled is false and the screen is on;
        // otherwise the window just records the time.
        if (!this.reportEnabled && this.displayOn) {
            // This brightness value reaches each app's backlight sum through addSample's last
            // parameter.
            int systemBrightness = CarrierFeatures.getBrightness();
            Iterator iterator = this.foregroundInfos.entrySet().iterator();

            // Share the sampled values among apps by their part of the foreground time.
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                ForegroundAppEnergyInfo info = (ForegroundAppEnergyInfo)entry.getValue();
                double value = (double)info.getDuration() / (double)totalTime;
                value = Math.min(value, 1.0);
                // Example: a 5000 ms duration out of a 10000 ms total gives 0.5, so samples 72
                // becomes (int)(72 * 0.5 * 10 / 3.6) = 100, and pid 36 becomes 50.
                info.setDisplayPower((int)((double)samples * value * 10.0D / 3.6D));
                info.setBatteryDischarged((int)((double)pid * value * 10.0D / 3.6D));
            }

            ArrayList arrayList = new ArrayList(this.foregroundInfos.values());
            addSample(currentTime, timeMillis, arrayList, systemBrightness);
            // The list goes to the battery stats service only when the flag is set and samples is
            // positive; a RemoteException is logged and the local record is kept.
            if (FeatureFlags.energyFlag && samples > 0) {
                try {
                    FrameworkExtras.updateForegroundAppEnergyInfo(this.batteryStats, arrayList);
                } catch (RemoteException ex) {
                    RensarixLog.logDebugTagged(TAG, "Exception: " + ex);
                }
            }
        } else {
            addSample(currentTime, timeMillis, null, 0);
        }

        // Clearing and then restarting from uidLevels begins the next interval at currentTime and
        // drops uids that are no longer listed.
        synchronized(this.lock) {
            this.foregroundInfos.clear();
            for (int i = 0; i < this.uidLevels.size(); ++i) {
                this.startUidTimer(this.uidLevels.keyAt(i), this.uidLevels.valueAt(i), currentTime);
            }
        }
    }

    synchronized void dump(PrintWriter outputWriter, String[] strinfos) {
        outputWriter.println("\n[Foreground App Current Report]");
        Iterator iterator = windows.iterator();
        while(iterator.hasNext()) {
            // Windows print oldest first, and empty ones print nothing.
            EnergyWindow energyWindow = (EnergyWindow)iterator.next();
            energyWindow.dump(outputWriter);
        }
    }
}

/*
 * Measures how long the speaker plays at each volume level, separately for media and calls, and
 * reports the totals to the battery stats service. The constructor registers one polling listener
 * and three event listeners. Package-level static accessors expose the speaker, media and call
 * flags, along with three steps: recordUsage starts a volume's timer, recordElapsed stops all
 * timers, and reportEnergy pushes the totals. Each map keys a DurationTimer by volume, and
 * sendEnergyInfo copies those totals into two 16-slot arrays indexed by volume.
 */
package com.sec.android.rensarix.power;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SpeakerOutEnergyInfo;
import android.os.SystemClock;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;

import com.android.internal.app.IBatteryStats;
import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import platform.FrameworkExtras;

public class SpeakerUsageTracker {
    private static final String TAG = "h";
    /**
     * Indexed by volume 0 to 15 and refilled from the maps on every sendEnergyInfo call.
     */
    long[] mediaEnergy = new long[16];
    long[] callEnergy = new long[16];
    /**
     * Maps each volume to its DurationTimer; entries are added on first use and never removed in
     * this class.
     */
    private ConcurrentHashMap mediaUsage = new ConcurrentHashMap();
    private ConcurrentHashMap callUsage = new ConcurrentHashMap();
    private boolean unusedFlag = false;
    private boolean speakerOn = false;
    private boolean mediaActive = false;
    private boolean callActive = false;
    private boolean pendingUpdate = false;
    /**
     * Fetched once when the object is built; sendEnergyInfo sends every report through it.
     */
    private IBatteryStats batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService("batterystats"));
    BatteryStatusListener pollListener = new BatteryStatusListener(this);
    UsageEventListener mediaListener = new UsageEventListener(this);
    PowerStateListener callListener = new PowerStateListener(this);
    ScreenEventListener screenListener = new ScreenEventListener(this);

    public SpeakerUsageTracker(Context context) {
        MonitorManager manager = MonitorManager.getInstance(context);
        // Only the poll listener runs on the ten-second tick; the other three receive events.
        manager.onPollingTick( this.pollListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC );
        manager.processEvent(this.mediaListener);
        manager.processEvent(this.callListener);
        manager.processEvent(this.screenListener);
    }

    static boolean isMediaActive(SpeakerUsageTracker tracker) {
        return tracker.mediaActive;
    }

    static boolean isCallActive(SpeakerUsageTracker tracker) {
        return tracker.callActive;
    }

    static boolean isSpeakerOn(SpeakerUsageTracker tracker) {
        return tracker.speakerOn;
    }

    static void setMediaActive(SpeakerUsageTracker tracker, boolean mediaActive) {
        tracker.mediaActive = mediaActive;
    }

    static void setCallActive(SpeakerUsageTracker tracker, boolean callActive) {
        tracker.callActive = callActive;
    }

    static void setSpeakerOn(SpeakerUsageTracker tracker, boolean speakerOn) {
        tracker.speakerOn = speakerOn;
    }

    static void setPendingUpdate(SpeakerUsageTracker tracker, boolean pendingUpdate) {
        tracker.pendingUpdate = pendingUpdate;
    }

    static void recordUsage(SpeakerUsageTracker tracker, boolean isCall, int volume, long currentTime) {
        tracker.addUsage(isCall, volume, currentTime);
    }

    static void recordElapsed(SpeakerUsageTracker tracker, long currentTime) {
        tracker.addElapsed(currentTime);
    }

    static void reportEnergy(SpeakerUsageTracker tracker) {
        tracker.sendEnergyInfo();
    }

    private void addUsage(boolean isCall, int volume, long currentTime) {
        ConcurrentHashMap usage = isCall ? this.callUsage : this.mediaUsage;
        // isCall selects callUsage, and false selects mediaUsage; the first use of a volume
        // creates and starts its timer, and later uses start the existing timer.
        if (usage.containsKey(volume)) {
            DurationTimer timer = (DurationTimer)usage.get(volume);
            timer.start(currentTime);
        } else {
            DurationTimer timer = new DurationTimer(volume);
            timer.start(currentTime);
            usage.put(volume, timer);
        }
    }

    private void addElapsed(long currentTime) {
        // Stops every timer in both maps at the same timestamp, whatever volume it belongs to.
        Iterator iterator = this.mediaUsage.entrySet().iterator();

        Map.Entry entry;
        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            int volume = (Integer)entry.getKey();
            ((DurationTimer)entry.getValue()).stop(currentTime);
        }

        iterator = this.callUsage.entrySet().iterator();

        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            int volume = (Integer)entry.getKey();
            ((DurationTimer)entry.getValue()).stop(currentTime);
        }

    }

    private void sendEnergyInfo() {
        // Zeroing first makes volumes with no timer report 0 instead of the previous call's value.
        Arrays.fill(this.mediaEnergy, 0L);
        Arrays.fill(this.callEnergy, 0L);
        Iterator iterator;
        Map.Entry entry;
        // The size check only skips the loop; an empty map leaves its array all zero.
        if (this.mediaUsage.size() > 0) {
            iterator = this.mediaUsage.entrySet().iterator();

            while(iterator.hasNext()) {
                entry = (Map.Entry)iterator.next();
                int volume = (Integer)entry.getKey();
                DurationTimer timer = (DurationTimer)entry.getValue();
                // Volumes of 16 or more have no slot and are skipped; for example, volume 20
                // appears in dump but not in the report.
                if (volume < 16) {
                    this.mediaEnergy[volume] = timer.getTotalTime();
                }
            }
        }

        if (this.callUsage.size() > 0) {
            iterator = this.callUsage.entrySet().iterator();

            while(iterator.hasNext()) {
                entry = (Map.Entry)iterator.next();
                int volume = (Integer)entry.getKey();
                DurationTimer timer = (DurationTimer)entry.getValue();
                if (volume < 16) {
                    this.callEnergy[volume] = timer.getTotalTime();
                }
            }
        }

        // Built from the shared field arrays and stamped with elapsedRealtime.
        SpeakerOutEnergyInfo info = new SpeakerOutEnergyInfo(SystemClock.elapsedRealtime(), this.mediaEnergy, this.callEnergy, 0);

        try {
            // A RemoteException is logged and the method returns; the maps are not cleared, so the
            // next report carries the same entries.
            FrameworkExtras.updateSpeakerOutEnergyInfo(this.batteryStats, info);
        } catch (RemoteException ex) {
            RensarixLog.logDebugTagged(TAG, "Exception: " + ex);
        }

    }

    synchronized void dump(PrintWriter outputWriter) {
        // Nothing is printed when both maps are empty. Each table header appears only when its map
        // has entries, and the rows list every volume, including those of 16 and above.
        if (this.mediaUsage.size() > 0 || this.callUsage.size() > 0) {
            outputWriter.println("");
            outputWriter.println("[Speaker Usage Report]");

            Iterator iterator;
            Map.Entry entry;
            if (this.mediaUsage.size() > 0) {
                outputWriter.println(String.format("%12s | %12s ", "Media Volume", "Duration(ms)"));
            }

            iterator = this.mediaUsage.entrySet().iterator();

            while(iterator.hasNext()) {
                entry = (Map.Entry)iterator.next();
                int volume = (Integer)entry.getKey();
                DurationTimer timer = (DurationTimer)entry.getValue();
                outputWriter.println(String.format("%12s | %12s ", volume, timer.getTotalTime()));
            }

            outputWriter.println("");
            if (this.callUsage.size() > 0) {
                outputWriter.println(String.format("%12s | %12s ", "Call Volume", "Duration(ms)"));
            }

            iterator = this.callUsage.entrySet().iterator();

            while(iterator.hasNext()) {
                entry = (Map.Entry)iterator.next();
                int volume = (Integer)entry.getKey();
                DurationTimer timer = (DurationTimer)entry.getValue();
                outputWriter.println(String.format("%12s | %12s ", volume, timer.getTotalTime()));
            }
            outputWriter.println("");
        }
    }
}

/*
 * Owns the power-anomaly trackers as one process-wide singleton: create builds it once, and
 * getInstance then hands back that object, or null if create has not run yet. The constructor
 * builds every tracker with a back-reference to this manager, and some only under feature flags.
 * It also fetches the two reporters and starts the anomaly reporter when the stored consent
 * setting allows. start registers a ShutdownReceiver, which later reads these package-private
 * fields to stop each tracker. dump prints every tracker's state under the same flag checks that
 * decided which trackers exist.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.content.Context;
import android.os.HandlerThread;
import android.provider.Settings;

import com.sec.android.rensarix.power.PowerAnomalyReporter;
import com.sec.android.rensarix.power.PowerAnomalyReporter2;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import power.monitor.AnomalyReporter;

import java.io.PrintWriter;

public class PowerAnomalyManager {
    /**
     * Created for every configuration, unlike the CPU trackers below, so dump and shutdown can use
     * it directly.
     */
    public AppErrorGatherer alarmTracker;
    BatteryStatsController batteryTracker;
    CxShutdownStats cpuTracker;
    final Context context;
    ScreenWakeStats screenWakeStats;
    /**
     * Stays null when FeatureFlags.C3_ENABLED is set; dump and ShutdownReceiver test for null
     * before use.
     */
    TopCpuMonitor tcpuTracker;
    CpuUsageGatherer ucpuTracker;
    Controllers batteryMonitor;
    /**
     * Copy of the system setting read at construction; it is not re-read later.
     */
    int errorLogAgree;
    PowerAnomalyReporter batteryHelper;
    PowerAnomalyReporter2 systemHelper;
    /**
     * Set once by create and never cleared, so later create calls return the first instance and
     * ignore their own arguments.
     */
    private static PowerAnomalyManager mPAmgr;

    private PowerAnomalyManager(Context context, HandlerThread receiver) {
        this.context = context;
        this.batteryMonitor = new Controllers(this);
        this.batteryTracker = new BatteryStatsController(this, receiver);
        // The top-CPU and usage-CPU trackers exist only when this flag is off, which is why later
        // code checks them for null.
        if (!FeatureFlags.C3_ENABLED) {
            this.tcpuTracker = new TopCpuMonitor(this);
            this.ucpuTracker = new CpuUsageGatherer(this);
        }
        // ScreenWakeStats registers its listeners and first poll inside its own constructor, so
        // collection begins here.
        this.screenWakeStats = new ScreenWakeStats(this);
        // cpuTracker is built only when isSupported() is false; dump tests the same flag instead
        // of checking for null.
        if (!FeatureFlags.isSupported()) {
            this.cpuTracker = new CxShutdownStats(this);
        }
        this.alarmTracker = new AppErrorGatherer(this);
        this.batteryHelper = PowerAnomalyReporter.getInstance(context);
        this.systemHelper = PowerAnomalyReporter2.getInstance(context);
        this.batteryHelper.sendRtcData();
        // A missing setting reads as 0, so the anomaly reporter starts only when the value is
        // exactly 1.
        this.errorLogAgree = Settings.System.getInt(context.getContentResolver(), "samsung_errorlog_agree", 0);
        if (this.errorLogAgree == 1) {
            AnomalyReporter.getInstance().start(context, this.errorLogAgree);
        }
    }

    public synchronized static PowerAnomalyManager getInstance() {
        return mPAmgr;
    }

    /**
     * Synchronized with getInstance, so two threads racing here still get a single instance.
     */
    public synchronized static PowerAnomalyManager create(Context context, HandlerThread receiver) {
        if (mPAmgr == null) {
            mPAmgr = new PowerAnomalyManager(context, receiver);
        }
        return mPAmgr;
    }

    public void dump(PrintWriter writer, String[] args) {
        writer.println("\n[PowerAnomaly Battery Dump]");
        batteryTracker.dump(writer);
        screenWakeStats.dump(writer);
        // Same condition as construction; if the flag's value changed after construction,
        // cpuTracker could be null here.
        if (!FeatureFlags.isSupported()) {
            cpuTracker.dump(writer);
        }
        alarmTracker.dump(writer);
        if (this.tcpuTracker != null) {
            this.tcpuTracker.dumpTopCpu(writer);
        } else {
            writer.println("\n[TCPU Disabled]");
        }

        if (this.ucpuTracker != null) {
            this.ucpuTracker.dumpState(writer);
        } else {
            writer.println("\n[UCPU Disabled]");
        }
        // Appends the shared record history kept by StatsCache.addRecord, up to its cap.
        writer.println(StatsCache.dumpRecords());
        writer.println(AnomalyUtils.handleDebugCommand(args));
    }

    Context getContext() {
        return this.context;
    }

    public void start() {
        RensarixLog.logDebugTagged("PowerAnomaly:PowerAnomaly", "power anomaly ready.");
        // Shutdown handling is registered only here, so trackers are stopped on shutdown only if
        // start has been called.
        MonitorManager.getInstance(context).processEvent(new ShutdownReceiver(this));
    }
}

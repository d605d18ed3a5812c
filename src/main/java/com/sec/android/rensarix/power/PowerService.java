/*
 * Builds and exposes the power features of the service. The constructor creates a config manager,
 * a started anomaly manager and a RUT estimator, adds owner-only collectors gated by feature
 * flags, then hands a ResetListener to the monitor manager. Public query methods check the
 * BATTERY_STATS permission and delegate to the estimator or the usage collector, returning null or
 * 0 where that owner-only collector was never built. On a factory binary the constructor returns
 * before building anything and dump prints nothing, so most fields stay null.
 * copyDatabasesForMaintenance copies three databases and broadcasts only when every copy succeeds.
 */
package com.sec.android.rensarix.power;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.FactoryTest;
import android.os.Handler;
import android.os.HandlerThread;

import com.sec.android.rensarix.power.api.BatteryStatsCollector;
import com.sec.android.rensarix.power.poweranomaly.AnomalyUtils;
import com.sec.android.rensarix.power.poweranomaly.BatteryStatsDbHelper;
import com.sec.android.rensarix.power.poweranomaly.PowerAnomalyManager;

import app.support.DumpComponent;
import app.monitor3.MonitorManager;
import app.power3.DvfsController;
import app.power3.PowerConfigManager;
import app.power3.PowerSourceProvider;
import app.power3.RutDatabaseHelper;
import app.power.FeatureFlags;
import app.power.RensarixLog;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import platform.FrameworkExtras;

public class PowerService extends DumpComponent {

    /**
     * Read once at class load; every instance takes the same early-return path when it is true.
     */
    private static boolean factoryBinary = FrameworkExtras.isFactoryBinary();
    private final boolean enabled = false;
    Handler handler;

    public PowerAnomalyManager anomalyDetector = null;
    public PowerConfigManager batteryInfo = null;
    private BatteryStatsCollector usageApi = null;
    private ForegroundAppPowerMonitor extraDumper = null;
    private SpeakerUsageTracker modelDumper = null;
    private RutEstimator estimator = null;
    private DvfsController statsCollector = null;
    private OtgMonitor batteryMonitor = null;
    private MonitorManager eventBus;

    public PowerService(Context context,
                 HandlerThread handlerThread) {
        super(context, handlerThread);
       int userId = ActivityManager.getCurrentUser();
       if (factoryBinary) {
          return;
       }
       // Runs on the looper of the thread passed to super; the same handler is shared by
       // DvfsController and OtgMonitor.
       this.handler = new Handler(this.thread.getLooper());
       this.batteryInfo = new PowerConfigManager(context);
       this.anomalyDetector = PowerAnomalyManager.create(context, handlerThread);
       this.anomalyDetector.start();
       this.estimator = PowerSourceProvider.getInstance().getPowerSource(context);

          // Everything in this block exists only when the current user is 0; for any other user
          // usageApi stays null, which is what the null and 0 fallbacks below check.
          if (userId == 0) {
             this.usageApi = new BatteryStatsCollector(context, handlerThread);   //  Only created for owner
             this.statsCollector = new DvfsController(context, this.handler);
             if (!FeatureFlags.otgDisabled) {
                this.batteryMonitor = new OtgMonitor(context, this.handler);
             }

             if (FeatureFlags.foregroundPowerEnabled) {
                this.extraDumper = new ForegroundAppPowerMonitor(context);
             }

             if (FeatureFlags.speakerUsageEnabled) {
                this.modelDumper = new SpeakerUsageTracker(context);
             }
          }

       // Reached for owner and non-owner users alike, but never on a factory binary.
       this.eventBus = MonitorManager.getInstance(this.context);
       this.eventBus.processEvent(new ResetListener(this));
    }

    @Override
    public void dump(PrintWriter pw, String[] args) {
        if (factoryBinary) {
            return;
        } else  {
            // Output order is header, config, anomaly detector, then the foreground, speaker and
            // usage dumps when they were created, and the estimator last.
            pw.println("Power");
            this.batteryInfo.dump(pw);
            this.anomalyDetector.dump(pw, args);
            if (this.extraDumper != null) {
                this.extraDumper.dump(pw, args);
            }

            if (this.modelDumper != null) {
                this.modelDumper.dump(pw);
            }

            if (this.usageApi != null) {
                this.usageApi.dump(pw);
            }

            this.estimator.dump(pw);
        }
    }

    @Override
    public String getName() {
        return "Power";
    }

    @Override
    public void dumpToStream(PrintWriter pw, FileOutputStream fos, String[] args) {
       // At least four arguments are required; shorter input prints an error and returns before
       // any shell command handling.
       if (args.length < 4) {
          pw.println("invalid input parameter");
          return;
       }

       // anomalyDetector is null only on a factory binary, so shell commands are silently ignored
       // there.
       if (this.anomalyDetector != null) {
          AnomalyUtils.handleShellCommand(this.context, pw, args);
       }
    }

    @Override
    public void handleLevel(int level) {

    }

    public ArrayList getHistory(long startTime, long endTime, int flags) {
        // enforceCallingOrSelfPermission throws SecurityException for callers without
        // BATTERY_STATS, so the null fallback below only ever reaches permitted callers.
        this.context.enforceCallingOrSelfPermission("android.permission.BATTERY_STATS", null);
        if (this.usageApi == null) {      // if device not owner, will return null
            return null;
        }
        return this.usageApi.getBatteryEventHistory(startTime, endTime, flags);
    }

    public ArrayList getDetailedHistory(int startTime, long endTime, long flags, boolean intermediateFlag) {
        this.context.enforceCallingOrSelfPermission("android.permission.BATTERY_STATS", null);
        if (this.usageApi == null) {      // if device not owner, will return null
            return null;
        }
        return this.usageApi.getBatteryStatsInternal(startTime, endTime, flags, intermediateFlag);
    }

    /**
     * The batteryLevel argument is passed to getRut as a slot index, so a value outside
     * 0..rutCount-1 yields -2 and an estimator with no estimate yields -1.
     */
    public int getEstimate(int batteryLevel, String packageName) {
        this.context.enforceCallingOrSelfPermission("android.permission.BATTERY_STATS", null);
        return this.estimator.getRut(batteryLevel, packageName);
    }

    public int getRemainingUsageTime(int batteryLevel) {
        this.context.enforceCallingOrSelfPermission("android.permission.BATTERY_STATS", null);
        // getRemainingFor is abstract in RutEstimator, so the result depends on the concrete
        // estimator returned by PowerSourceProvider.
        return this.estimator.getRemainingFor(batteryLevel);
    }

    /**
     * After the permission check this returns -2 for every policy and value; nothing is stored.
     */
    public int setPolicy(int policy, int value) {
        this.context.enforceCallingOrSelfPermission("android.permission.BATTERY_STATS", null);
        return -2;
    }

    public int getCurrentEstimate() {
        this.context.enforceCallingOrSelfPermission("android.permission.BATTERY_STATS", null);
        // Non-owner users get 0 instead of the collector's maximum event mask.
        if (this.usageApi == null) {    // if device not owner, will return null
            return 0;
        }
        return this.usageApi.getMaxEventMask();
    }

    public void copyDatabasesForMaintenance() {
        int copyStage = 0; // bits 1, 2 and 4 are set per copied database, 7 means all copies succeeded

        // Each copy is attempted even if an earlier one failed, and each outcome is logged under
        // the database's own name. For example, if only the RUT copy fails, copyStage ends at 3
        // and no broadcast is sent.
        BatteryStatsDbHelper powerDbHelper = BatteryStatsDbHelper.obtainInstance(this.context);
        boolean powerDbSuccess = powerDbHelper.migrateDatabase(this.context);
        if (powerDbSuccess) {
            copyStage |= 1;
        }
        RensarixLog.logInfoTagged("Power", powerDbHelper.getDatabaseName() + " copy " + (powerDbSuccess ?  "success" : "fail"));

        // Fully qualified because this helper comes from the batterystats2 package, while the
        // imported BatteryStatsDbHelper above is a different class.
        batterystats2.BatteryStatsDbHelper batteryStatsDb2 = batterystats2.BatteryStatsDbHelper.getInstance(this.context);
        boolean batteryStatsDbSuccess = batteryStatsDb2.copyDatabase(context);
        if (batteryStatsDbSuccess) {
            copyStage |= 2;
        }
        RensarixLog.logInfoTagged("Power", batteryStatsDb2.getDatabaseName() + " copy " + (batteryStatsDbSuccess ?  "success" : "fail"));

        RutDatabaseHelper rutDatabaseHelper = RutDatabaseHelper.getInstance(context);
        boolean rutDatabaseSuccess = rutDatabaseHelper.copyDatabaseToProtectedStorage(context);
        if (rutDatabaseSuccess) {
            copyStage |= 4;
        }
        RensarixLog.logInfoTagged("Power", rutDatabaseHelper.getDatabaseName() + " copy " + (!rutDatabaseSuccess ? " fail" : "success"));

        if (copyStage == 7) {
            // Sent only after all three copies succeed; it carries this package's name as the
            // package extra.
            Intent intent = new Intent("com.samsung.android.intent.action.RESPONSE_PREPROCESSING_MAINTENANCE_MODE");
            intent.putExtra("android.intent.extra.PACKAGE_NAME", "com.sec.android.rensarix");
            context.sendBroadcast(intent);
        }
    }
}

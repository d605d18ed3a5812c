/*
 * Receives app error events through a listener registered on the inherited settings field and
 * stores each known error through the battery stats database helper. The work then splits two
 * ways: ANR and crash errors go to an AppErrorAnalyzer, while binder and foreground-service errors
 * are broadcast through anomaly.AnomalyUtils. For each event the listener calls onAppError before
 * reportAnomaly, so the database write happens before any broadcast.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.content.Context;

import app.crash.AbstractCrashGenerator;
import app.crash.AppErrorEvent;
import app.power.RensarixLog;

import java.io.PrintWriter;

public class AppErrorGatherer extends PowerGatherer {
    /**
     * Built during field initialisation, before the constructor body runs, so the listener holds
     * this gatherer before store and anomalyHandler are assigned.
     */
    private final AbstractCrashGenerator listener = new AppErrorListener(this);
    private final BaseAnalyzer anomalyHandler;
    public BatteryStatsDbHelper store;

    public AppErrorGatherer(PowerAnomalyManager anomalyHandler) {
        super(anomalyHandler, "AppError");
        this.store = BatteryStatsDbHelper.obtainInstance(this.context);
        this.anomalyHandler = new AppErrorAnalyzer(anomalyHandler);
        // Registration comes last so that events reaching onAppError find store and anomalyHandler
        // already set.
        registerListener();
    }

    /**
     * Static bridge that lets the listener reach the private reportAnomaly after onAppError has
     * run.
     */
    static void dispatchEvent(AppErrorGatherer gatherer, AppErrorEvent event) {
        gatherer.reportAnomaly(event);
    }

    /**
     * Unknown and null error types map to -1.
     */
    private static int anomalyTypeForError(String errorType) {
        if (errorType == null) {
            return -1;
        }
        switch (errorType) {
            case "excessive_binder":
                return Controllers.AnomalyType.EXCESSIVE_APP_BINDER.anomalyTypeNum;
            case "excessive_fgs":
                return Controllers.AnomalyType.EXCESSIVE_FOREGROUND_SERVICE.anomalyTypeNum;
            case "anr":
            case "crash":
                return Controllers.AnomalyType.EXCESSIVE_APP_CRASH_ANR.anomalyTypeNum;
            default:
                return -1;
        }
    }

    /**
     * Broadcasts binder anomalies with stats type 4 and foreground-service anomalies with stats
     * type 2. ANR, crash, unknown types and negative uids return without a broadcast.
     */
    private void reportAnomaly(AppErrorEvent event) {
        Context targetContext;
        int statsType;
        String packageName = event.getPackageName();
        String errorType = event.getErrorType();
        int uid = event.getUid();
        if (uid < 0) {
            return;
        }
        int anomalyType = anomalyTypeForError(errorType);
        if (anomalyType == Controllers.AnomalyType.EXCESSIVE_APP_BINDER.anomalyTypeNum) {
            targetContext = this.context;
            statsType = 4;
        } else {
            if (anomalyType != Controllers.AnomalyType.EXCESSIVE_FOREGROUND_SERVICE.anomalyTypeNum) {
                return;
            }
            targetContext = this.context;
            statsType = 2;
        }
        anomaly.AnomalyUtils.broadcastAnomaly(targetContext, anomalyType, false, packageName, uid, statsType, null, false);
    }

    public void dump(PrintWriter writer) {
        writer.println("[" + this.tag + " Dump]");
    }

    void registerListener() {
        this.settings.processEvent(this.listener);
    }

    /**
     * Shuts down only the analyzer created in the constructor.
     */
    public void release() {
        this.anomalyHandler.finish();
    }

    /**
     * Rejects negative uids and unknown types with a debug log. Otherwise it writes one record
     * stamped with the time taken here, then maps the error type to an event kind: 1 for ANR and
     * crash, 3 for binder and foreground service.
     */
    public void onAppError(AppErrorEvent event) {
        int eventType;
        String packageName = event.getPackageName();
        String errorType = event.getErrorType();
        int uid = event.getUid();
        long createTime = System.currentTimeMillis();
        int anomalyType = anomalyTypeForError(errorType);
        if (uid < 0) {
            RensarixLog.logDebugTagged(this.tag, errorType + " : [wrong uid] " + packageName);
            return;
        }
        if (anomalyType == -1) {
            RensarixLog.logDebugTagged(this.tag, errorType + " : [unknown type] " + packageName);
            return;
        }
        // The record is written before the switch; unknown or null error types have already
        // returned above. The flag is true for every type except
        // "crash".
        this.store.recordAnomaly(createTime, uid, packageName, anomalyType, !"crash".equals(errorType), 0);
        RensarixLog.logInfoTagged(this.tag, "update AppError : uid=" + uid + ", pkg=" + packageName + ", errorType=" + errorType);
        switch (errorType) {
            case "excessive_binder":
            case "excessive_fgs":
                eventType = 3;
                break;
            case "anr":
            case "crash":
                eventType = 1;
                break;
            default:
                // Null or unknown strings cannot get here, because anomalyTypeForError returned -1
                // for them and the method already returned.
                throw new IllegalStateException("Unexpected value: " + errorType);
        }
        // Only kind 1 reaches the analyzer, with the same timestamp as the stored record. Kind 3
        // falls through with no further work here, since its broadcast happens in reportAnomaly.
        switch (eventType) {
            case 1:
                this.anomalyHandler.analyzeProcess(createTime, uid, packageName);
            case 2:
            case 3:
        }
    }

}

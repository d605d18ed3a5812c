/*
 * Holds one anomaly log entry as values set once by the constructor and never changed. Every field
 * except time is a String, so callers format numbers before they build an entry.
 */
package com.sec.android.rensarix.power.poweranomaly;

/**
 * A killed anomaly waiting in Controllers.pendingLogs; flushPendingLogs writes it an hour later.
 */
class PendingLog {
    final long time;
    final String feature;
    final String packageName;
    final String uid;
    final String resetUsage;
    final String duration;

    PendingLog(long time, String feature, String packageName, String uid, String resetUsage, String duration) {
        this.time = time;
        this.feature = feature;
        this.packageName = packageName;
        this.uid = uid;
        this.resetUsage = resetUsage;
        this.duration = duration;
    }
}

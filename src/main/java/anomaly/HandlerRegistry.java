/*
 * Joins the statsd anomaly generator to a handler thread. Each record from the generator is posted
 * to the handler. There it is filtered by AnomalyUtils.shouldNotify, then broadcast and written to
 * AnomalyDatabase in that order. init must run before any record is handled, and each call
 * registers one more generator.
 */
package anomaly;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import polling.Event;

/**
 * Subscribes the handler of statsd anomaly records: a record that should be notified is broadcast
 * as NOTIFY_ANOMALY and stored as an anomaly row, on the given handler.
 */
public class HandlerRegistry {
    private static HandlerRegistry instance;

    public static synchronized HandlerRegistry getInstance() {
        if (instance == null) {
            instance = new HandlerRegistry();
        }
        return instance;
    }

    public void init(Context context, Handler handler) {
        MonitorManager.getInstance(context).processEvent(new StatsAnomalyGenerator() {
            @Override
            public void onEventOccurred(Event event) {
                AnomalyRecord record = (AnomalyRecord) event;
                // Posting moves the filtering, broadcast and database write off the callback's
                // thread and runs them in arrival order on the given handler.
                handler.post(() -> notifyAnomaly(context, record));
            }
        });
    }

    private void notifyAnomaly(Context context, AnomalyRecord record) {
        // Records that fail the check are dropped with neither broadcast nor database row.
        if (!AnomalyUtils.shouldNotify(context, record)) {
            return;
        }
        // The reason code is worked out once, so the broadcast and the stored row always carry the
        // same value.
        int reason = AnomalyUtils.getReasonCode(record.getType());
        AnomalyUtils.broadcastAnomaly(context, record.getType().code, record.getType().restricted, record.getPackageName(), record.getUid(), reason, record.getReason(), false);
        // The stored time is when the handler ran this method, not when statsd raised the alert.
        AnomalyDatabase.getInstance(context).insertAnomaly(System.currentTimeMillis(), record.getType().code, record.getType().restricted, record.getPackageName(), record.getUid(), reason, record.getDimensionValue());
    }
}

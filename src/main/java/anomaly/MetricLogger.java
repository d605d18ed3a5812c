/*
 * Lazily created singleton that sends metric events through the platform MetricsLogger. An event
 * is sent either as a bare category with an optional value, or with a package name and tagged
 * key-value pairs. logEventWithTags routes through logEventWithData with an empty package name.
 */
package anomaly;

import android.content.Context;
import android.metrics.LogMaker;
import android.util.Pair;

import com.android.internal.logging.MetricsLogger;

public class MetricLogger {
    private static MetricLogger instance;

    private final MetricsLogger logger = new MetricsLogger();

    private MetricLogger() {

    }

    public static synchronized MetricLogger getInstance() {
        if (instance == null) {
            instance = new MetricLogger();
        }
        return instance;
    }

    public void logEvent(Context context, int value, int kind) {
        LogMaker lm = new LogMaker(kind).setType(4);
        // Zero counts as no value, so nothing is tagged for it.
        if (value != 0)
            lm.addTaggedData(833, value); 
        MetricsLogger.action(lm);
    }

    public void logEventWithData(Context context, int type, String pkgName, Pair... pairs) {
        // Null or empty pairs take the simpler context-based action call.
        if (pairs == null || pairs.length == 0) {
            MetricsLogger.action(context, type, pkgName);
            return;
        } 
        LogMaker lm = (new LogMaker(type)).setType(4).setPackageName(pkgName);
        for (Pair pair : pairs) {
            // Each pair's first element must be an Integer tag, or this cast throws
            // ClassCastException.
            lm.addTaggedData(((Integer)pair.first).intValue(), pair.second);
        } 
        MetricsLogger.action(lm);
    }

    public void logEventWithTags(Context context, int kind, Pair... pairs) {
        logEventWithData(context, kind, "", pairs);
    }
}

/*
 * Event generator that listens for the STATSD_STARTED broadcast action and turns each matching
 * intent into a StatsdStartedEvent carrying the statsd_started_time extra.
 */
package anomaly;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class StatsdStartedReceiver extends RegisteredEventGenerator {
    public static final String ACTION_STATSD_STARTED = "com.sec.android.sdhms.anomaly.action.STATSD_STARTED";

    @Override
    public String resetForceLog() {return StatsdStartedReceiver.class.getName();}

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STATSD_STARTED);
        return filter;
    }

    @Override
    public StatsdStartedEvent createEvent(Context context, Intent intent) {
        // A missing extra yields -1, which is passed through unchanged.
        long statsdStartedTime = intent.getLongExtra("statsd_started_time", -1L);
        return new StatsdStartedEvent(statsdStartedTime);
    }
}

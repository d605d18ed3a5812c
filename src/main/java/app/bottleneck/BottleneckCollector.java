/*
 * Accumulates bottleneck hint scores between reports and sends a daily summary to the HQM service.
 * The constructor looks up the shared SemHqmManager once, subscribes a BottleneckEventListener
 * with MonitorManager and registers a BottleneckReceiver. The receiver updates the running fields
 * through the static accessors on each hint broadcast. When the listener sees an update request,
 * it runs reportAndReset on a new thread, which sends the summary and zeroes every field.
 */
package app.bottleneck;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SemHqmManager;
import android.util.PerfLog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottleneckCollector {
    static final String TAG = "e";
    private static final boolean DEBUG = !"user".equals(Build.TYPE);
    /**
     * Static, so every instance shares the one manager fetched by the first constructor; if the
     * service lookup gives null, reports are skipped but the counters still reset.
     */
    private static SemHqmManager hqmManager = null;
    private final String actionName = "android.util.PerfLog.ACTION_BOTTLENECK_HINT";
    private static MonitorManager registry = null;
    private final Context context;
    private BottleneckReceiver receiver;

    private int count;
    private int sum;
    private double mean;
    private double stdDev;
    private int maxScore;
    private int sumSquares;

    /**
     * Ten buckets of width ten: a score s in 1..100 goes to index (s - 1) / 10, so 10 lands in 0,
     * 37 in 3 and 100 in 9.
     */
    private int[] histogram;

    public BottleneckCollector(Context context) {
        histogram = new int[10];
        maxScore = 0;
        mean = 0.0;
        stdDev = 0.0;
        sum = 0;
        sumSquares = 0;
        
        this.context = context;
        this.count = 0;

        if (hqmManager == null) {
            hqmManager = (SemHqmManager) context.getSystemService("HqmManagerService");
        }

        // Subscription and receiver registration run after the counters are initialised, so
        // callbacks start from zeroed state.
        subscribe(context);
        registerReceiver(context);
    }

    /**
     * These static accessors let BottleneckReceiver read and write the running totals of a given
     * collector.
     */
    static double getMean(BottleneckCollector collector) {
        return collector.mean;
    }

    static int getCount(BottleneckCollector collector) {
        return collector.count;
    }

    static int[] getHistogram(BottleneckCollector collector) {
        return collector.histogram;
    }

    static int getMaxScore(BottleneckCollector collector) {
        return collector.maxScore;
    }

    static int getSumSquares(BottleneckCollector collector) {
        return collector.sumSquares;
    }

    static double getStdDev(BottleneckCollector collector) {
        return collector.stdDev;
    }

    static int getSum(BottleneckCollector collector) {
        return collector.sum;
    }

    static void setMean(BottleneckCollector collector, final double mean) {
        collector.mean = mean;
    }

    static void setCount(BottleneckCollector collector, final int count) {
        collector.count = count;
    }

    static void setMaxScore(BottleneckCollector collector, final int maxScore) {
        collector.maxScore = maxScore;
    }

    static void setSumSquares(BottleneckCollector collector, final int sumSquares) {
        collector.sumSquares = sumSquares;
    }

    static void setStdDev(BottleneckCollector collector, final double stdDev) {
        collector.stdDev = stdDev;
    }

    static void setSum(BottleneckCollector collector, final int sum) {
        collector.sum = sum;
    }

    static SemHqmManager getHqmManager() {
        return hqmManager;
    }

    private void registerReceiver(Context context) {
        this.receiver = new BottleneckReceiver(this);
        IntentFilter filter = new IntentFilter(this.actionName);
        this.context.registerReceiver(this.receiver, filter);
    }

    /**
     * Builds a JSON object of string values; for example, count 3, mean 42.7 and max 60 give
     * "BOTT_CNT":"3", "BOTT_AVG":"42", "BOTT_MAX":"60", because the int cast truncates the mean.
     */
    void reportAndReset() {
        String hist;

        try {
            JSONObject json = new JSONObject();
            JSONArray histogram = new JSONArray(this.histogram);
            json.put("V", "1")
                    .put("BOTT_CNT", String.valueOf(this.count))
                    .put("BOTT_AVG", String.valueOf((int) this.mean))
                    .put("BOTT_MAX", String.valueOf(this.maxScore))
                    .put("BOTT_HIST", histogram.toString());

            hist = json.toString();
            // Strip the enclosing braces.
            if (hist != null) {
                // For example, {"V":"1",...} becomes "V":"1",..., which is what goes to
                // sendHWParamToHQM as the data argument.
                hist = hist.substring(1, hist.length() - 1);
            }
        } catch (JSONException ignored) {
            hist = null;
        }

        // Nothing is sent if the manager is missing or the JSON building failed, yet the reset
        // below still runs, so that period's totals are dropped.
        if ((hqmManager != null) && (hist != null)) {
            PerfLog.e(25, 0, 0, "[BIGDATA] Request daily data");
            hqmManager.sendHWParamToHQM(0, "Sluggish", "OLOG", "sm", "1.0", "sec", "", hist, "");
            RensarixLog.logDebugTagged(TAG, "[BIGDATA][BOTTLENECK_HINT] " + hist);
        }

        // Clears every accumulator so the next report covers only hints received after this one.
        this.count = 0;
        this.sum = 0;
        this.sumSquares = 0;
        this.mean = 0.0;
        this.stdDev = 0.0;
        this.maxScore = 0;
        Arrays.fill(this.histogram, 0);
    }

    void subscribe(final Context context) {
        // Stores the MonitorManager in the static registry and hands it a listener bound to this
        // collector.
        registry = MonitorManager.getInstance(context);
        registry.processEvent(new BottleneckEventListener(this));
    }
}

/*
 * Holds one shared cache of raw statsd report bytes, keyed by config key. init subscribes to data
 * broadcasts, and each broadcast posts a fetch to the handler. The fetch replaces that key's
 * cached report. clearConfig drops a key, and onDumpstateRunning writes every cached report to a
 * file. The map is locked on itself because the handler thread fills it while the other two
 * methods may run on other threads.
 */
package anomaly;

import android.app.StatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import app.monitor3.MonitorManager;
import polling.Event;

/**
 * Keeps the statsd reports fetched on each data broadcast, per config key. A config that is
 * replaced drops its reports; while dumpstate runs they are written to /data/log.
 */
public class WelnoVioManager {
    private static final String TAG = WelnoVioManager.class.getSimpleName();
    private static WelnoVioManager instance;
    /**
     * One report per config key; a newer fetch for the same key overwrites the older bytes.
     */
    private final HashMap<Long, byte[]> reports = new HashMap<>();
    private StatsManager statsManager;

    public static synchronized WelnoVioManager getInstance() {
        if (instance == null) {
            instance = new WelnoVioManager();
        }
        return instance;
    }

    public void init(Context context, Handler handler) {
        // Set only here, so fetchReport fails if a broadcast is handled before init has run.
        this.statsManager = context.getSystemService(StatsManager.class);
        MonitorManager.getInstance(context).processEvent(new DataBroadcastGenerator() {
            @Override
            public void onEventOccurred(Event event) {
                long configKey = ((DataBroadcastInfo) event).getConfigKey();
                // The key is copied out of the event before posting, so the fetch does not hold on
                // to the event.
                handler.post(() -> fetchReport(configKey));
            }
        });
    }

    private void fetchReport(long configKey) {
        try {
            // Fetched outside the lock, so a slow statsd call does not block clearConfig or a
            // dump.
            byte[] report = this.statsManager.getReports(configKey);
            synchronized (this.reports) {
                this.reports.put(configKey, report);
            }
        } catch (StatsManager.StatsUnavailableException e) {
            // On failure the previous report for this key, if any, stays cached.
            Log.e(TAG, "failed to fetch the report of " + configKey, e);
        }
    }

    public void clearConfig(long configKey) {
        synchronized (this.reports) {
            this.reports.remove(configKey);
        }
    }

    public void onDumpstateRunning() {
        synchronized (this.reports) {
            for (Long configKey : this.reports.keySet()) {
                File file = new File("/data/log", "stats_report_" + configKey + "@" + SystemClock.elapsedRealtime() + ".arpt");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(this.reports.get(configKey));
                } catch (Exception e) {
                    Log.e(TAG, "failed to write " + file, e);
                }
            }
        }
    }
}

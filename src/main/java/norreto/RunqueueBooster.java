/*
 * Briefly widens the background cpuset when run-queue readings show load after touch input. A
 * touch starts a Timer that polls five times at 100 ms intervals. Each poll posts to a worker
 * HandlerThread, where RqHandler refreshes RqStat and may call expandCpus. expandCpus writes the
 * wider cpu list and reposts a five-second restore on the main-looper handler, so repeated boosts
 * keep pushing the restore back. The enabled flag gates touches and depends on the sysfs string
 * read through SemDvfsManager being non-empty.
 */
package norreto;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Trace;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;

import com.samsung.android.os.SemDvfsManager;

import java.util.Timer;
import java.util.TimerTask;

public class RunqueueBooster {
    private static final String TAG = "h";
    private Context context = null;
    private SemDvfsManager dvfsManager = null;
    /**
     * Long.MIN_VALUE lets the first touch pass the 500 ms check, and MIN_VALUE + 500 does not
     * overflow.
     */
    private long lastBoostTime = Long.MIN_VALUE;

    // Enabled when sysfs is available.
    private boolean enabled = false;
    private Handler handler = null;
    private RqEnableListener touchReceiver;

    // Restore background.cpus after duration.
    private Runnable restoreRunnable = () -> this.onRestoreTimeout();
    /**
     * Read and written by expandCpus on the worker thread and restoreCpus on the main thread; both
     * are synchronized on this object.
     */
    private boolean expanded = false;

    private String defaultCpus = "0-3";
    private String expandCpus = "0-5";
    private int landSustainThreshold = 40;
    private int pressureThreshold = 20;
    private int skyThreshold = 50;
    private int landThreshold = 30;

    /**
     * Worker-thread handler that RqPollTask posts to; it is assigned last in the constructor.
     */
    public Handler workerHandler;
    public Timer timer;
    public TimerTask pollTask;
    public RqStat rqStat;

    public RunqueueBooster(Context context) {
        this.context = context;

        touchReceiver = new RqEnableListener(this);
        MonitorManager.getInstance(context).processEvent(touchReceiver);

        MonitorManager.getInstance(context).processEvent(new RqCheckListener(this));

        // Restore callbacks run on the main looper, apart from the worker thread that does the
        // expanding.
        handler = new Handler(context.getMainLooper());
        dvfsManager = SemDvfsManager.createInstance(context, "NorreToSysfs");
        // Must follow dvfsManager creation, because readSysfs returns an empty string while the
        // manager is null.
        enabled = isAvailable();

        HandlerThread workerThread = new HandlerThread("RQ_handler");
        workerThread.start();

        workerHandler = new RqHandler(this, workerThread.getLooper());
    }

    private void onRestoreTimeout() {
        restoreCpus();
    }

    public boolean isAvailable() {
        // Once enabled is true, this returns true without a new read, so enabled stays true from
        // then on.
        if (enabled)
            return true;

        String rqStat = readSysfs();

        if (rqStat == null || rqStat.length() == 0)
            return false;

        return true;
    }

    public String readSysfs() {
        if (dvfsManager == null)
            return "";

        return this.dvfsManager.sysfsRead(4096);
    }

    /**
     * Both readings must reach their thresholds. With defaults 50 and 30, sky 55 and land 30 pass,
     * but sky 49 fails.
     */
    public boolean isBoostNeeded(RqStat r) {
        return r.getSky() >= skyThreshold &&
                r.getLand() >= landThreshold;
    }

    /**
     * With the defaults, sky 10 and land 45 pass (10 < 20, 45 >= 40). Under NorreToManager's
     * profile values, land 30 is enough.
     */
    public boolean isSustainedLoad(RqStat r) {
        return r.getSky() < pressureThreshold &&
                r.getLand() >= landSustainThreshold;
    }

    public void disableIfUnavailable() {
        this.enabled = isAvailable();

        // The null check means deregistration happens only once, and the reference is dropped
        // afterwards.
        if (!enabled && this.touchReceiver != null) {
            MonitorManager.getInstance(this.context).handleEvent(this.touchReceiver);
            this.touchReceiver = null;
            RensarixLog.logInfoTagged(TAG, "Deregister Touch Receiver - RQ Stat is not exist, please check rqstat again.");
        }
    }

    public void onTouchEvent() {
        // It requires sysfs to boost CPUs, otherwise not do anything.
        if (!this.enabled) return;

        // Boost only if not in the duration just after last boosting.
        long time = System.currentTimeMillis();
        // If the last boost was at 1000 ms, a touch at 1500 is ignored and one at 1501 starts a
        // new burst.
        if (this.lastBoostTime + 500 < time) {
            this.lastBoostTime = time;

            if (this.timer == null) {
                this.timer = new Timer();
            }

            // Cancelling the previous task keeps at most one polling burst running, while the
            // Timer itself is reused.
            if (this.pollTask != null) {
                this.pollTask.cancel();
            }

            this.pollTask = new RqPollTask(this);
            this.timer.schedule(pollTask, 0, 100);
        }
    }

    public synchronized void restoreCpus() {
        // Writes only while expanded, so repeated restores leave sysfs alone. The trace counter
        // reads 0 while restored.
        if (expanded) {
            SysfsUtil.writeSysfsWithPolicy(TAG, "/dev/cpuset/background/cpus", defaultCpus, false);
            Trace.traceCounter(1L, "LAND expand", 0);
            expanded = false;
        }
    }

    public synchronized void expandCpus() {
        // Remove delayed callback.
        handler.removeCallbacks(restoreRunnable);

        // The wider list is written only on the first expansion. Later calls just move the restore
        // deadline.
        if (!expanded) {
            // Set higher order of background.cpus
            SysfsUtil.writeSysfsWithPolicy(TAG, "/dev/cpuset/background/cpus", expandCpus, false);
            Trace.traceCounter(1L, "LAND expand", 1);
            expanded = true;
        }

        // Post delayed callback.
        handler.postDelayed(restoreRunnable, 5000);
    }

    /**
     * NorreToManager uses these setters to replace the defaults after construction.
     */
    public void setDefaultCpus(String cpus) {
        defaultCpus = cpus;
    }

    public void setPressureThreshold(int threshold) {
        pressureThreshold = threshold;
    }

    public void setLandSustainThreshold(int threshold) {
        landSustainThreshold = threshold;
    }
}

/*
 * Tracks which task's activity is resumed and the multi-window mode, and publishes a
 * ForegroundAppEvent when the top package or mode changes. UsageStatsWatcher fills resumedApps and
 * resumedPackage from component resume, pause and stop notes, and TaskStackChangeListener toggles
 * picture-in-picture state. Both only request updates, which are posted as message 1 to a
 * dedicated handler thread, so updateMultiWindowState runs one pass at a time on that thread.
 * start2 must run before any request, since it creates the handler and the multi-window manager.
 */
package app.monitor;

import android.app.ActivityTaskManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.app.SemMultiWindowManager;

import app.thermal.ThermalManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import polling.EventGenerator;
import platform.FrameworkExtras;

public class AppResumeMonitor extends EventGenerator {
    private final UsageStatsWatcher usageWatcher;
    private final TaskStackChangeListener taskListener;
    private final int messageWhat = 1;
    private final int delayMs = 1000;
    /**
     * Maps task id (Integer) to package name; a concurrent map because the binder callbacks write
     * it while the handler thread reads it.
     */
    private ConcurrentHashMap resumedApps = new ConcurrentHashMap();
    private HandlerThread resumeThread;
    private Handler resumeHandler;
    private SemMultiWindowManager multiWindowManager = null;
    /**
     * Latest package reported resumed; it is reset to empty when an update finds no resumed task,
     * which makes the next resume schedule an update.
     */
    private String resumedPackage = "";
    /**
     * lastPackage and lastMode hold what was last published and are compared against to suppress
     * repeated events.
     */
    private String lastPackage = "";
    private String pipPackage;
    private int lastMode = 0;
    private boolean pipEnabled;

    public AppResumeMonitor() {
        this.usageWatcher = new UsageStatsWatcher(this);
        this.taskListener = new TaskStackChangeListener(this);
    }

    ConcurrentHashMap getResumedApps(AppResumeMonitor monitor) {
        return resumedApps;
    }

    String getResumedPackage(AppResumeMonitor resumed) {
        return resumedPackage;
    }

    String getPipPackage(AppResumeMonitor resumed) {
        return pipPackage;
    }

    void setPipEnabled(AppResumeMonitor monitor, boolean enabled) {
        pipEnabled = enabled;
    }

    void setPipPackage(AppResumeMonitor monitor, String packageName) {
        pipPackage = packageName;
    }

    public int getLastMode(AppResumeMonitor monitor) {
        return lastMode;
    }

    public void setResumedPackage(AppResumeMonitor monitor, String packageName) {
        resumedPackage = packageName;
    }

    /**
     * Replaces any queued update with an immediate one, so a burst of requests before the handler
     * runs yields a single pass.
     */
    private void postUpdate() {
        if (resumeHandler.hasMessages(messageWhat)) {
            resumeHandler.removeMessages(messageWhat);
        }
        Message message = resumeHandler.obtainMessage(messageWhat);
        resumeHandler.sendMessage(message);
    }

    /**
     * A later request cancels an earlier pending one, so the pass runs delay milliseconds after
     * the last request.
     */
    private void postDelayedUpdate(int delay) {
        if (resumeHandler.hasMessages(messageWhat)) {
            resumeHandler.removeMessages(messageWhat);
        }
        Message message = resumeHandler.obtainMessage(messageWhat);
        resumeHandler.sendMessageDelayed(message, delay);
    }

    void requestUpdate(AppResumeMonitor monitor) {
        monitor.postUpdate();
    }

    void requestDelayedUpdate(AppResumeMonitor monitor, int delay) {
        monitor.postDelayedUpdate(delay);
    }

    void handleUpdateMessage(AppResumeMonitor monitor) {
        monitor.updateMultiWindowState();
    }

    private void updateMultiWindowState() {
        String topPackage = null;

        // prefer the last resumed package, else any resumed one
        if (resumedApps.size() >= 1) {
            if (resumedApps.containsValue(resumedPackage)) topPackage = resumedPackage;
            else {
                // Map iteration order is unspecified, so which task wins here is arbitrary.
                for (Map.Entry<Integer, String> entry : ((ConcurrentHashMap<Integer, String>)resumedApps).entrySet()) {
                    topPackage = entry.getValue();
                    break;
                }
            }
        }

        if (topPackage == null) {
            resumedPackage = "";
            return;
        }

        int multiwindowMode;
        // The mode is only queried with two or more resumed tasks or while picture-in-picture is
        // on; a reported mode of 0 also clears the picture-in-picture flag.
        if (resumedApps.size() > 1 || pipEnabled) {
            multiwindowMode = multiWindowManager.getMode();
            if (multiwindowMode == 0) { pipEnabled = false; }
        } else {
            multiwindowMode = 0;
        }

        // Only an unchanged package in mode 0 is skipped: with top "a", lastPackage "a" and mode 2
        // twice in a row, an event is still published.
        if (topPackage.equals(lastPackage) && multiwindowMode == lastMode
                && multiwindowMode == 0) {
            return;
        }

        // The event is stored as the last event before hasStateChanged is called.
        setLastEvent(new ForegroundAppEvent(topPackage, resumedApps, multiwindowMode, pipEnabled));
        hasStateChanged();

        lastPackage = topPackage;
        if (lastMode != multiwindowMode) {
            ThermalManager.logSetting(">>> Multiwindow ::  " + multiwindowMode);
            lastMode = multiwindowMode;
        }
    }

    @Override
    public String resetForceLog() {
        return AppResumeMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        UsageStatsManager usageService = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);
        FrameworkExtras.registerUsageStatsWatcher(usageService, this.usageWatcher);
        // The manager is created once, and lastMode is seeded with its current mode so the first
        // pass compares against the real state.
        if (multiWindowManager == null) {
            multiWindowManager = new SemMultiWindowManager();
            lastMode = multiWindowManager.getMode();
        }

        resumeThread = new HandlerThread("RENSARIX Resume Handler Thread", 1);
        resumeThread.start();
        resumeHandler = new ResumeMessageHandler(this, resumeThread.getLooper());

        // If registration fails, only the usage-stats notes drive updates.
        try {
            ActivityTaskManager.getService().registerTaskStackListener(this.taskListener);
        } catch (RemoteException err) {
            // ignore
        }
    }
}

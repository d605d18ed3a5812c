/*
 * Polling listener that posts a config reload to the manager's handler when more than ten minutes
 * have passed since the manager's recorded upload time. The reload loads the resource config,
 * registers fetch reports, logs the initial state and re-registers this listener at the one-minute
 * interval.
 */
package anomaly;

import android.os.SystemClock;

import com.sec.android.rensarix.anomaly.StatsConfigUpdater;

import java.util.concurrent.TimeUnit;

import app.monitor3.MonitorManager;
import polling.Event;
import calvivio.PowerGeneratorBase;
import calvivio.PowerSample;

class AnomalyUploadListener extends PowerGeneratorBase {

    final AnomalyConfigManager manager;

    AnomalyUploadListener(AnomalyConfigManager manager) {
        this.manager = manager;
    }

    private void uploadConfig() {
        manager.loadResourceConfig(StatsConfigUpdater.ACTION.USER_ADDED);
        (manager).registerFetchReports();
        AnomalyUtils.logInitialState(manager.context);

        MonitorManager.getInstance(manager.context)
                .handlePollingEvent(AnomalyConfigManager.getUploadListener(manager), AnomalyConfigManager.getUploadInterval());
    }

    public void maybeUpload(PowerSample sample) {
        long curTime = SystemClock.elapsedRealtime();
        // 10 minutes is 600000 ms: with the initial upload time 0 and elapsedRealtime 700000, the
        // difference exceeds it and the reload is posted.
        if (curTime - AnomalyConfigManager.getLastUploadTime(manager) > TimeUnit.MINUTES.toMillis(10)) {
            manager.handler.post(() -> uploadConfig());
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // Every event is cast to PowerSample; any other Event type throws ClassCastException.
        maybeUpload((PowerSample) event);
    }
}

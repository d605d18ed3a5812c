/*
 * Manages the anomaly statsd configuration on top of ComponentTable. The constructor gives eight
 * listeners this instance through MonitorManager and builds the upload listener. On lite devices
 * it swaps the raw config resource for its "_lite" variant. Package-level static accessors let
 * those listeners read the tag, upload listener, upload time and interval, and run the settings
 * check. Configs reach StatsManager from a Global setting under key 1 and from external configs
 * passed to the inherited addConfig.
 */
package anomaly;

import app.power.FeatureFlags;

import android.app.PendingIntent;
import android.app.StatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sec.android.rensarix.anomaly.AnomalyDetectionReceiver;
import com.sec.android.rensarix.anomaly.StatsConfigUpdater;
import com.sec.android.rensarix.common.base.IPollingEReceiver;

import app.monitor3.MonitorManager;

public class AnomalyConfigManager extends ComponentTable {

    private final String logTag = AnomalyConfigManager.class.getSimpleName();
    /**
     * Elapsed-realtime mark that AnomalyUploadListener compares against its ten-minute gap; it
     * starts at 0 and is written only through setLastUploadTime.
     */
    private long lastUploadTime = 0;
    private final AnomalyUploadListener uploadListener;
    private static final IPollingEReceiver.IntervalType UPLOAD_INTERVAL = IPollingEReceiver.IntervalType.INTERVAL_1_MIN;

    public AnomalyConfigManager(Context context, Handler handler, String str, long j) {
        super(context, handler, str, j);

        // Each listener is handed this manager so its callbacks can reach private state through
        // the static accessors below.
        MonitorManager.getInstance(this.context).processEvent(new StatsdStartedRefresher(this));
        MonitorManager.getInstance(this.context).processEvent(new ExtConfigResetListener(this));
        MonitorManager.getInstance(this.context).processEvent(new ScpmPowerRefreshListener(this));
        MonitorManager.getInstance(this.context).processEvent(new ScpmApiRefreshListener(this));
        MonitorManager.getInstance(this.context).processEvent(new DataClearedRefreshListener(this));
        MonitorManager.getInstance(this.context).processEvent(new PackageRemovedResetListener(this));
        MonitorManager.getInstance(this.context).processEvent(new UserAddedListener(this));
        MonitorManager.getInstance(this.context).processEvent(new ConfigUpdateListener(this));
        // A single instance is kept, so the polling registration in uploadConfig always
        // re-registers the same listener.
        uploadListener = new AnomalyUploadListener(this);

        // getIdentifier returns 0 when no raw resource with the suffixed name exists, so resId is
        // then 0.
        if (FeatureFlags.isLiteDevice()) {
            this.configResName += "_lite";
            this.resId = context.getResources().getIdentifier(this.configResName, "raw", context.getPackageName());
        }
    }

    // Accessors used by the listeners registered in the constructor
    static String getLogTag(AnomalyConfigManager manager) {
        return manager.logTag;
    }

    static AnomalyUploadListener getUploadListener(AnomalyConfigManager manager) {
        return manager.uploadListener;
    }

    static long getLastUploadTime(AnomalyConfigManager manager) {
        return manager.lastUploadTime;
    }

    static void setLastUploadTime(AnomalyConfigManager manager, long lastUploadTime) {
        manager.lastUploadTime = lastUploadTime;
    }

    static void runSettingsCheck(AnomalyConfigManager manager) {
        manager.checkSettingsConfig();
    }

    static IPollingEReceiver.IntervalType getUploadInterval() {
        return UPLOAD_INTERVAL;
    }

    /**
     * The Base64 string in the Global setting "anomaly_config" is decoded and added to
     * StatsManager under key 1. A missing or empty setting skips the add. Failures are logged, not
     * thrown, so the completion log always prints.
     */
    private void checkSettingsConfig() {
        String string = Settings.Global.getString(context.getContentResolver(), "anomaly_config");
        if (!TextUtils.isEmpty(string)) {
            try {
                // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException,
                // logged below as a format error.
                byte[] decodedString = Base64.decode(string, 0);
                this.statsManager.addConfig(1L, decodedString);
                Log.i(this.logTag, "Upload the settings anomaly config. configKey: 1");
            } catch (IllegalArgumentException e) {
                Log.e(this.logTag, "Settings anomaly raw config is in wrong format", e);
            } catch (StatsManager.StatsUnavailableException e) {
                Log.i(this.logTag, "Upload of settings anomaly config failed for configKey 1", e);
            } catch (Exception e) {
                Log.e(this.logTag, "error occurred when add settings config", e);
            }
        }
        Log.i(this.logTag, "checkSettingsAnomalyConfig completed");
    }

    /**
     * The inherited registration runs first. Then AnomalyDetectionReceiver is subscribed for this
     * configKey with subscriber id 55. If statsd is unavailable at either step, the rest is
     * skipped.
     */
    @Override
    protected void registerFetchReports() {
        try {
            super.registerFetchReports();
            Intent intent = new Intent(context, AnomalyDetectionReceiver.class);
            // The long configKey is narrowed to an int request code; FLAG_UPDATE_CURRENT refreshes
            // an existing PendingIntent with that code.
            PendingIntent anomalyPendingIntent = PendingIntent.getBroadcast(
                    context, (int) configKey, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            Log.i(logTag, "uploadAnomalyPendingIntent called. config key = " + configKey + ", subscriber_id = " + 55);
            this.statsManager.setBroadcastSubscriber(anomalyPendingIntent, this.configKey, 55L);
        } catch (StatsManager.StatsUnavailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent external configs are added one at a time, under this manager's
     * own configKey.
     */
    synchronized void handleExternalConfig(String str) {
        Log.i(this.logTag, "Received an external config");
        addConfig(str, this.configKey, 0, StatsConfigUpdater.ACTION.EXTCONFIG_RECEIVED);
    }
}

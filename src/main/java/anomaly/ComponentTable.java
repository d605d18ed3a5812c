/*
 * Installs one statsd configuration, identified by a long key, and tracks its version. A config
 * arrives as Base64 text from a raw resource, from a policy message payload or from a policy
 * string. addConfig decodes it, replaces the config in StatsManager, stores the version in shared
 * preferences and records history in AnomalyDatabase. The six listeners registered in the
 * constructor post their work to the shared handler, and the install methods are synchronized on
 * this instance. registerFetchReports points statsd's report fetching for this key at the
 * broadcast receiver.
 */
package anomaly;

import android.app.PendingIntent;
import android.app.StatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sec.android.rensarix.anomaly.DataBroadcastReceiver;
import com.sec.android.rensarix.anomaly.StatsConfigUpdater;

import app.monitor3.MonitorManager;
import app.policy.PolicyMessage;
import app.power.SysfsUtil;

public class ComponentTable {
    private final String TAG = ComponentTable.class.getSimpleName();

    private final String PREF_NAME = "anomaly_pref";

    protected final int baseVersion = 0;

    /**
     * Key under which statsd stores this config; it is also cast to int as the PendingIntent
     * request code.
     */
    protected long configKey;

    /**
     * Resolved from configResName; getIdentifier yields 0 when no such raw resource exists.
     */
    protected int resId;

    protected String configResName;

    protected Context context;

    protected Handler handler;

    private final SharedPreferences prefs;

    private final String configName;

    protected StatsManager statsManager;

    /**
     * Each listener keeps a reference to this instance and posts its work to the handler. For a
     * configName of battery, the resource looked up is raw/battery_config.
     */
    public ComponentTable(Context context, Handler handler, String configName, long configKey) {
        this.context = context;
        this.handler = handler;

        this.configKey = configKey;
        this.configName = configName;
        this.configResName = configName + "_config";

        MonitorManager.getInstance(this.context).processEvent(new StatsdStartedListener(this));
        MonitorManager.getInstance(this.context).processEvent(new BootCompletedListener(this));
        MonitorManager.getInstance(this.context).processEvent(new ScpmPowerMessageListener(this));
        MonitorManager.getInstance(this.context).processEvent(new ScpmStringMessageListener(this));
        MonitorManager.getInstance(this.context).processEvent(new DataClearedListener(this));
        MonitorManager.getInstance(this.context).processEvent(new SysPackageRemovedListener(this));

        this.resId = context.getResources().getIdentifier(this.configResName, "raw", context.getPackageName());
        statsManager = this.context.getSystemService(StatsManager.class);

        this.prefs = this.context.getSharedPreferences("anomaly_pref", 0);
        Log.i(this.TAG, String.format("%s(%d) config created", new Object[] { configName, Long.valueOf(configKey) }));
    }

    static String getTag(ComponentTable owner) {
        return owner.TAG;
    }

    /**
     * Always appends a history row with the action name, but updates the current-config row only
     * when config text is given, so a statsd restart logs history without changing it. Database
     * failures are logged and swallowed, so callers never see them.
     */
    private void recordVersion(int version, long key, String config, StatsConfigUpdater.ACTION action) {
        try {
            AnomalyDatabase adb = AnomalyDatabase.getInstance(this.context);
            adb.insertConfigHistory(System.currentTimeMillis(), key, version, action.name());
            if (config != null)
                adb.updateCurrentConfig(System.currentTimeMillis(), key, version, config);
        } catch (Exception e) {
            Log.e(this.TAG, "Error occurred when updating config version", e);
        }
    }

    /**
     * Re-records the stored version, or 0 if none was ever stored, as a STATSD_STARTED entry
     * without reinstalling anything.
     */
    synchronized void recordStartedVersion() {
        try {
            int currentVersion = this.prefs.getInt(getConfigName() + "_config_version", 0);
            recordVersion(currentVersion, this.configKey, null, StatsConfigUpdater.ACTION.STATSD_STARTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getConfigKey() {return this.configKey;}

    public String getConfigName() {return this.configName;}

    /**
     * Always passes version 0, so a successful reload drops the stored version to 0 and any later
     * policy version is accepted. If the read fails, config stays null and addConfig skips the
     * update.
     */
    synchronized void loadResourceConfig(StatsConfigUpdater.ACTION action) {
        String config = null;
        try {
            config = SysfsUtil.readResource(this.context, this.resId);
            Log.i(this.TAG, "Add config(" + this.configKey + ")");
        } catch (Exception e) {
            Log.e(this.TAG, "Unable to read statsd config from resource.", e);
        }
        addConfig(config, this.configKey, 0, action);
    }

    /**
     * A policy version equal to or above the stored one is applied: with 5 stored, version 4 is
     * skipped but 5 is reinstalled. If resId is 0, getResourceEntryName throws, and the outer
     * catch logs it.
     */
    synchronized void installScpmConfig(PolicyMessage scpm) {
        try {
            int currentVersion = this.prefs.getInt(getConfigName() + "_config_version", 0);
            int scpmVersion = (int)scpm.getVersion();

            String configName = this.context.getResources().getResourceEntryName(this.resId);

            Log.i(this.TAG, "Scpm CurrentVersion: " + currentVersion + ", New version: " + scpmVersion + ", Config Name: " + configName);
            if (scpmVersion >= currentVersion) {
                String config = null;
                try {
                    // A failed lookup leaves config null, which addConfig treats as no update.
                    config = AnomalyUtils.getPolicyConfig(configName, scpm.getPayload());
                } catch (Exception e) {
                    Log.e(this.TAG, "Unable to read config from SCPM.", e);
                }
                addConfig(config, this.configKey, scpmVersion, StatsConfigUpdater.ACTION.SCPM_UPDATED);
            }
        } catch (Exception e) {
            Log.e(this.TAG, "Unable to install config from SCPM.", e);
            e.printStackTrace();
        }
    }

    synchronized void installScpmStringConfig(String scpm) {
        try {
            int currentVersion = this.prefs.getInt(getConfigName() + "_config_version", 0);
            String getVersion = AnomalyUtils.getScpmV2PolicyValue("config_version", scpm);
            // Prefixing 0 makes an empty value parse as 0 and 12 parse as 12 via 012. A null value
            // gives 0null and -3 gives 0-3; both throw NumberFormatException, which the outer
            // catch logs without installing anything.
            int scpmVersion = Integer.parseInt("0" + getVersion);
            if (scpmVersion >= currentVersion) {
                String config = AnomalyUtils.getScpmV2PolicyValue(this.configResName, scpm);
                if (config != null)
                {
                    addConfig(config, this.configKey, scpmVersion, StatsConfigUpdater.ACTION.SCPM_UPDATED);
                    Log.i(this.TAG, "Unable to read config from SCPM : " + this.configResName);
                }
            }
        } catch (Exception e) {
            Log.e(this.TAG, "Unable to install config from SCPM.", e);
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text, or text that fails Base64 decoding, ends here without touching statsd or
     * the stored version.
     */
    protected void addConfig(String configBodyText, long configKey, int version, StatsConfigUpdater.ACTION action) {
        byte[] configData = null;
        try {
            if (!TextUtils.isEmpty(configBodyText)) {
                configData = Base64.decode(configBodyText, 0);
                Log.i(this.TAG, "Success in reading the new version of config. (" + configData.length + "bytes)");
            }
        } catch (Exception e) {
            Log.e(this.TAG, "Failed to read new version of config.", e);
        }
        if (configData == null) {
            Log.i(this.TAG, "The updates of config are skipped. There is no config data.");
            return;
        }
        try {
            // an external config is added on top of the installed one
            if (action != StatsConfigUpdater.ACTION.EXTCONFIG_RECEIVED) {
                // If removeConfig throws StatsUnavailableException, clearConfig is skipped, but
                // the add below is still attempted.
                this.statsManager.removeConfig(configKey);
                WelnoVioManager.getInstance().clearConfig(configKey);
            }
        } catch (StatsManager.StatsUnavailableException e) {
            Log.i(this.TAG, "When updating config, failed to first remove the old config " + configKey, e);
        }
        try {
            // The version is stored and history is recorded only after statsd accepts the bytes,
            // so a rejected config leaves the previous version in place; apply writes
            // asynchronously.
            this.statsManager.addConfig(configKey, configData);
            Log.i(this.TAG, "Upload the config. configKey: " + configKey);
            SharedPreferences.Editor spe = this.prefs.edit();
            spe.putInt(getConfigName() + "_config_version", version);
            spe.apply();
            recordVersion(version, configKey, configBodyText, action);
        } catch (IllegalArgumentException e) {
            Log.e(this.TAG, "Raw config is in wrong format", e);
        } catch (StatsManager.StatsUnavailableException e) {
            Log.e(this.TAG, "Upload of config failed for configKey" + configKey, e);
        } catch (Exception e) {
            Log.e(this.TAG, "error occurred when add config", e);
        }
    }

    /**
     * Because the request code is the key cast to int, keys with equal low 32 bits share one
     * PendingIntent, whose extras the update flag replaces. Only StatsUnavailableException is
     * caught here.
     */
    protected void registerFetchReports() {
        try {
            Intent intent = new Intent(this.context, DataBroadcastReceiver.class);
            intent.putExtra("android.app.extra.STATS_CONFIG_KEY", this.configKey);
            // FLAG_UPDATE_CURRENT | FLAG_MUTABLE
            PendingIntent pi = PendingIntent.getBroadcast(this.context, (int)this.configKey, intent, 167772160);
            Log.v(this.TAG, "uploadStatsPendingIntent called. config key = " + this.configKey);
            this.statsManager.setFetchReportsOperation(pi, this.configKey);
        } catch (StatsManager.StatsUnavailableException e) {
            e.printStackTrace();
        }
    }
}

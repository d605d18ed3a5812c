/*
 * Keeps the heavy-user scenario map read from a descriptor and pushes it into the settings engine.
 * A listener calls loadConfig, which parses lines and accepts a block only when its version is
 * newer than both the last one read and the local one, then flushes. If the engine does not accept
 * the map, ConfigFlushTask is reposted on the shared handler to retry an hour later. configMap and
 * version are shared between parsing, flushing and dumpConfig.
 */
package app.manager;

import app.power.FeatureFlags;
import app.thermal2.SsrmSettingsEngine;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class HeavyuserConfig {
    final DeviceMonitor owner;
    /**
     * Scenario key to value; filled by parseConfigFile and cleared each time a newer version line
     * is accepted.
     */
    private Map configMap;
    private ConfigFlushTask flushTask;
    private Handler handler;
    /**
     * Last version seen in a file; it stays 0 until one is parsed, and while it is 0 dumpConfig
     * prints nothing.
     */
    private long version;

    HeavyuserConfig(DeviceMonitor manager, Handler handler) {
        this.owner = manager;
        configMap = new HashMap();
        version = 0;
        flushTask = new ConfigFlushTask(this);
        this.handler = handler;
    }

    static Map getConfigMap(HeavyuserConfig config) {
        return config.configMap;
    }

    static void flushConfig(HeavyuserConfig config) {
        config.flushIfChanged();
    }

    static void loadConfig(HeavyuserConfig config, FileDescriptor descriptor) {
        config.parseConfigFile(descriptor);
    }

    /**
     * Removing the pending task first keeps at most one retry queued. When applyScenarioMap
     * returns false the map is retried after 3600000 ms (one hour); a true result leaves nothing
     * queued.
     */
    private synchronized void flushIfChanged() {
        if (configMap != null && !configMap.isEmpty()) {
            handler.removeCallbacks(flushTask);
            if (!SsrmSettingsEngine.getInstance().applyScenarioMap(configMap)) {
                handler.postDelayed(flushTask, 3600000);
            }
        }
    }

    private void parseConfigFile(FileDescriptor filePath) {
        try (FileReader rdr = new FileReader(filePath)) {
            BufferedReader bufferedReader = new BufferedReader(rdr);
            while (true) {
                String str = bufferedReader.readLine();
                if (str == null) {
                    if (!configMap.isEmpty()) {
                        flushIfChanged();
                    }
                    return;
                }
                if (str.contains("Version")) {
                    // The value is the second '='-separated field, so "Version=12" gives 12. A
                    // missing or non-numeric value throws, which ends parsing through the catch
                    // below.
                    long parsedVersion = Long.parseLong(str.split("=")[1]);
                    // stop unless the config is newer than the last one read and the local one
                    if (version >= parsedVersion) {
                        return;
                    }
                    // Recorded before the local check, so a second read of the same file stops at
                    // the first check.
                    version = parsedVersion;
                    if (parsedVersion < getHeavyuserVersion()) {
                        return;
                    }
                    // Entries collected before the version line are dropped here, so only the
                    // lines after an accepted version survive.
                    configMap.clear();
                } else if (FeatureFlags.deviceConfigKey.equals(str.split("=")[0])) {
                    // Fields two and three become key and value: a line "K=a=b" whose first field
                    // matches the key stores a mapped to b.
                    configMap.put(str.split("=")[1], str.split("=")[2]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void dumpConfig(StringBuilder sb) {
        if (version != 0) {
            sb.append("\n[HVConfig]\n");
            long restoredVersion = SsrmSettingsEngine.getInstance().getScenarioDuration("Heavyuser");
            // Current shows the larger of the parsed and local versions; version 7 with local 5
            // prints Current = 7, Local = 5, SCPM = 7.
            if (restoredVersion < version) {
                sb.append(new StringBuffer().append("Version(Current = ").append(version).append(", Local = ").append(restoredVersion).append(", SCPM = ").append(version).append(")\n"));
            } else {
                sb.append(new StringBuffer().append("Version(Current = ").append(restoredVersion).append(", Local = ").append(restoredVersion).append(", SCPM = ").append(version).append(")\n"));
            }
            sb.append("\n");
        }
    }

    /**
     * The local version is read from the engine's Heavyuser scenario duration.
     */
    public long getHeavyuserVersion() {
        return SsrmSettingsEngine.getInstance().getScenarioDuration("Heavyuser");
    }
}

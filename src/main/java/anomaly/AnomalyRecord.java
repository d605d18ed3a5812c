/*
 * Event object for one detected anomaly, holding its time, statsd config key, dimensions, type,
 * uid, package, reason text and restriction flag. All values are set once in the constructor and
 * read back through getters; there are no setters.
 */
package anomaly;

import android.os.StatsDimensionsValue;

import java.util.ArrayList;

import polling.Event;

public class AnomalyRecord implements Event {
    private long configKey;
    private AnomalyInfo type;
    private long timestamp;
    private StatsDimensionsValue dimensionValue;
    private ArrayList extras;
    private int uid;
    private String packageName;
    private String reason;
    private int autoRestriction;

    /**
     * Argument order differs from the field declarations, with timestamp before configKey. The
     * extras list reference is stored as given, not copied.
     */
    public AnomalyRecord(long timestamp, long configKey, StatsDimensionsValue dimensionValue, ArrayList extras, AnomalyInfo type, int uid, String packageName, String reason, int autoRestriction) {
        this.timestamp = timestamp;
        this.configKey = configKey;
        this.dimensionValue = dimensionValue;
        this.extras = extras;
        this.type = type;
        this.uid = uid;
        this.packageName = packageName;
        this.reason = reason;
        this.autoRestriction = autoRestriction;
    }

    public AnomalyInfo getType() {
        return type;
    }
    public long getConfigKey() {
        return configKey;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public StatsDimensionsValue getDimensionValue() {
        return dimensionValue;
    }
    public String getPackageName() { return packageName; }
    public int getAutoRestriction() { return autoRestriction; }
    public String getReason() {
        return reason;
    }
    public int getUid() {
        return uid;
    }
}

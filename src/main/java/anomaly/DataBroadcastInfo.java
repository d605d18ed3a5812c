/*
 * Event carrying a statsd data broadcast's config key; the last report time is stored but never
 * read here.
 */
package anomaly;

import polling.Event;

public class DataBroadcastInfo implements Event {
    private long configKey;
    private long lastReportTime;

    public DataBroadcastInfo(long lastReportTime, long configKey) {
        this.lastReportTime = lastReportTime;
        this.configKey = configKey;
    }

    public long getConfigKey() {
        return this.configKey;
    }
}

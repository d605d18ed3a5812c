/*
 * Event holding the raw ext_anomaly_config setting string, which may be null.
 */
package anomaly;

import polling.Event;

public class ExtConfigInfo implements Event {
    private String config;

    public ExtConfigInfo(String str) {
        this.config = str;
    }

    public String getConfig() {
        return this.config;
    }
}

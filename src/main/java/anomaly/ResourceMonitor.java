/*
 * Holds one shared instance whose init writes the starting device state to statsd through
 * AnomalyUtils.logInitialState.
 */
package anomaly;

import android.content.Context;

/**
 * Writes the device state the anomaly configs' conditions start from (plug, screen, system uid
 * process state) to statsd once, at start.
 */
public class ResourceMonitor {
    private static ResourceMonitor instance;

    public static synchronized ResourceMonitor getInstance() {
        if (instance == null) {
            instance = new ResourceMonitor();
        }
        return instance;
    }

    /**
     * Every call writes the state again; nothing here stops a second write.
     */
    public void init(Context context) {
        AnomalyUtils.logInitialState(context);
    }
}

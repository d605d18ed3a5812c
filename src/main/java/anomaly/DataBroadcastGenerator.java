/*
 * Listener base that names DataBroadcastReceiver2 as its event generator.
 */
package anomaly;

import polling.SimpleEventListener;

public abstract class DataBroadcastGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return DataBroadcastReceiver2.class.getName();
    }
}

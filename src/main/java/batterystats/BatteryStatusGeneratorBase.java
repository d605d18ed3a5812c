/*
 * Listener base keyed to BatteryStatusReceiver by returning its class name as identifier.
 */
package batterystats;

import polling.SimpleEventListener;

public abstract class BatteryStatusGeneratorBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return BatteryStatusReceiver.class.getName();
    }
}

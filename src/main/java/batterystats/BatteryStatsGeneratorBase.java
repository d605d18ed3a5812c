/*
 * Listener base keyed to BatteryStatsResetReceiver by returning its class name as identifier.
 */
package batterystats;

import polling.SimpleEventListener;

public abstract class BatteryStatsGeneratorBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return BatteryStatsResetReceiver.class.getName();
    }
}

/*
 * Base for listeners; binds them to ChargingTestReceiver events by returning that receiver's class
 * name.
 */
package app.diagnostic;

import polling.SimpleEventListener;

public abstract class ChargingTestBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return ChargingTestReceiver.class.getName();
    }
}

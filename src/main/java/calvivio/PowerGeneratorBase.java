/*
 * Polling listener base keyed to PowerSampler by its class name.
 */
package calvivio;

import polling.PollingListener;

public abstract class PowerGeneratorBase implements PollingListener {

    @Override
    public String getGeneratorIdentifier() {
        return PowerSampler.class.getName();
    }
}

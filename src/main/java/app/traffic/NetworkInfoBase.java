/*
 * Base for polling listeners; binds them to NetworkTypeSampler samples by returning that sampler's
 * class name.
 */
package app.traffic;

import polling.PollingListener;

public abstract class NetworkInfoBase implements PollingListener {
    @Override
    public String getGeneratorIdentifier() {
        return NetworkTypeSampler.class.getName();
    }
}

/*
 * Polling listener base whose generator identifier is WifiSignalSampler's class name.
 */
package traffic;

import polling.PollingListener;

public abstract class TrafficSampleGeneratorBase implements PollingListener {


    @Override
    public String getGeneratorIdentifier() {
        return WifiSignalSampler.class.getName();
    }
}

/*
 * Polling listener base keyed to VideoStatusSampler through its class name.
 */
package videostatus;

import polling.PollingListener;

public abstract class VideoStatusGeneratorBase implements PollingListener {

    @Override
    public String getGeneratorIdentifier() {
        return VideoStatusSampler.class.getName();
    }


}

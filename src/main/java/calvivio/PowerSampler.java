/*
 * Poller that emits itself as each PowerSample, so events carry no data; its name is its class
 * name.
 */
package calvivio;

import polling.ThreadedPoller;

public class PowerSampler extends ThreadedPoller implements PowerSample {

    @Override
    public PowerSample createEvent() {
        return this;
    }

    @Override
    public String getName() {
        return PowerSampler.class.getName();
    }


}

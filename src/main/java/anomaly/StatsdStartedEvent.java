/*
 * Event carrying the statsd start time, or -1 when the broadcast lacked it.
 */
package anomaly;

import polling.Event;

public class StatsdStartedEvent implements Event {
    private final long startedTime;

    public StatsdStartedEvent(long startedTime) {
        this.startedTime = startedTime;
    }
}

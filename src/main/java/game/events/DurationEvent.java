/*
 * Event carrying one duration in milliseconds, as built by DurationReceiver.
 */
package game.events;

import polling.Event;

public class DurationEvent implements Event {
    private int duration;

    public DurationEvent(int d) {
        this.duration = d;
    }

    public int getDuration() {
        return this.duration;
    }
}

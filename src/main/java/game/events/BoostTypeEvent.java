/*
 * Event carrying the boost type string taken from a game touch-boost broadcast.
 */
package game.events;

import polling.Event;

public class BoostTypeEvent implements Event {
    private String type;

    public BoostTypeEvent(String t) {
        this.type = t;
    }
}

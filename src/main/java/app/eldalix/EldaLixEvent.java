/*
 * Event value carrying the type string read from a touch-boost broadcast.
 */
package app.eldalix;

import polling.Event;

public class EldaLixEvent implements Event {
    private String type;

    public EldaLixEvent(String str) {
        this.type = str;
    }

}

/*
 * Event holding the type and value strings copied from a wakeup intent.
 */
package app.wakeup;

import polling.Event;

public class WakeupEvent implements Event {
    private String type;
    private String value;

    public WakeupEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }
}

/*
 * Holds the reason code and emergency flag decoded from one emergency state broadcast.
 */
package app.emergency;

import polling.Event;

public class EmergencyStateEvent implements Event {
    private int reason;
    private boolean emergency;

    public EmergencyStateEvent(int reason, boolean emergency) {
        this.reason = reason;
        this.emergency = emergency;
    }
}

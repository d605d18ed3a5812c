/*
 * Tracks whether hovering is active from the string codes passed to onHoverEvent. Both methods are
 * synchronized, so the flag can be read from another thread while a receiver updates it.
 */
package hovering;

import app.power.RensarixLog;

import polling.Event;

public class HoveringState implements Event {
    static final String TAG = "b";

    private String lastValue = "0"; // stop
    private boolean hovering = false;

    public synchronized Boolean isHovering() {
        return hovering;
    }

    public synchronized void onHoverEvent(String value) {
        lastValue = value;

        // "1" sets hovering and "0" clears it. "3" only logs. Any other value, including null,
        // leaves the flag as it was.
        if ("1".equals(value)) {
            // start
            RensarixLog.logDebugTagged(TAG, "HOVERING_EVENT:: hovering start");
            hovering = true;
        } else if ("0".equals(lastValue)) {
            // stop
            RensarixLog.logDebugTagged(TAG, "HOVERING_EVENT:: hovering stop");
            hovering = false;
        } else if ("3".equals(lastValue)) {
            // Touch
            RensarixLog.logDebugTagged(TAG,"Spen_Touch_EVENT:: ACTION_DOWN");
        }
    }
}

/*
 * Event carrying whether a microphone or camcorder recording was active, plus the UIDs of every
 * recording client.
 */
package audio;

import java.util.ArrayList;

import polling.Event;

public class RecordingEvent implements Event {
    private boolean camcorderActive;
    private ArrayList uids;
    private boolean micActive;

    public RecordingEvent(boolean micActive, boolean camcorderActive, ArrayList uids) {
        new ArrayList();
        this.micActive = micActive;
        this.camcorderActive = camcorderActive;
        this.uids = uids;
    }

    /**
     * Returns the list the listener built, the same object and not a copy.
     */
    public ArrayList getUids() {
        return this.uids;
    }
}

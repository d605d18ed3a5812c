/*
 * Snapshot built by MediaResourceMonitor.handleResources: the pids of running codecs and whether
 * any of them encodes. getPids returns the list object given to the constructor, and hasPids is
 * false for a null or an empty list.
 */
package media;

import java.util.ArrayList;

import polling.Event;

public class MediaResourceState implements Event {
    private ArrayList pids;
    private boolean encoderActive;

    public MediaResourceState(ArrayList pids, boolean encoderActive) {
        this.pids = new ArrayList();
        this.pids = pids;
        this.encoderActive = encoderActive;
    }

    public boolean isEncoderActive() {
        return encoderActive;
    }

    public ArrayList getPids() {
        return pids;
    }

    public boolean hasPids() {
        return (this.pids != null && this.pids.size() > 0);
    }
}

/*
 * Event carrying the set of client UIDs whose players were in the started state, built by
 * PlaybackConfigListener.
 */
package audio;

import java.util.HashSet;

import polling.Event;

public class ActiveUidsEvent implements Event {
    private HashSet uids;

    public ActiveUidsEvent(HashSet uids) {
        new HashSet();
        this.uids = uids;
    }

    public HashSet getUids() {
        return this.uids;
    }

    /**
     * Returns false for both a null set and an empty set.
     */
    public boolean hasUids() {
        return this.uids != null && this.uids.size() > 0;
    }
}

/*
 * Event holding the set of distinct display owner uids; the constructor stores the given set
 * itself and the getter returns that same object.
 */
package app.display;

import java.util.HashSet;

import polling.Event;

public class DisplayUidsEvent implements Event {
    private HashSet displayUids;

    public DisplayUidsEvent(HashSet displayUids) {
        this.displayUids = displayUids;
    }

    public HashSet getDisplayUids() {
        return this.displayUids;
    }
}

/*
 * Holds the uid taken from one UID_REMOVED broadcast, or -1 when the extra was absent.
 */
package uid;

import polling.Event;

public class UidState implements Event {
    private int uid;

    public UidState(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return this.uid;
    }
}

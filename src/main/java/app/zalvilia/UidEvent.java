package app.zalvilia;

import com.sec.android.rensarix.common.callback.UidObserver.UidObserverE$EventType;

import polling.Event;

/**
 * UID changed event.
 */
public class UidEvent implements Event {

    /**
     * Values a constructor does not receive keep fixed defaults: false for both booleans, and -1
     * for procState and timestamp.
     */
    private UidObserverE$EventType eventType;
    private int uid;
    private boolean cached;
    private boolean flag;
    private int procState;
    private long timestamp;

    public UidEvent(UidObserverE$EventType eventType, int uid) {
        this.eventType = eventType;
        this.uid = uid;
        this.cached = false;
        this.flag = false;
        this.procState = -1;
        this.timestamp = -1;
    }

    public UidEvent(UidObserverE$EventType eventType, int uid, int procState, long timestamp) {
        this.eventType = eventType;
        this.uid = uid;
        this.cached = false;
        this.flag = false;
        this.procState = procState;
        this.timestamp = timestamp;
    }

    /**
     * the boolean is the cached state for CACHED_CHANGED events, otherwise the event's flag.
     */
    public UidEvent(UidObserverE$EventType eventType, int uid, boolean b) {
        this.eventType = eventType;
        this.uid = uid;
        // GONE and IDLE callbacks pass their disabled flag here, so it is stored in flag, not
        // cached.
        if (eventType == UidObserverE$EventType.CACHED_CHANGED) {
            this.cached = b;
            this.flag = false;
        } else {
            this.cached = false;
            this.flag = b;
        }
        this.procState = -1;
        this.timestamp = -1;
    }

    /**
     * return the event type.
     *
     * @return event type
     */
    public UidObserverE$EventType getEventType() {
        return eventType;
    }

    /**
     * return the process state of UID.
     *
     * @return UID process state.
     */
    public int getProcState() {
        return procState;
    }

    /**
     * return the UID.
     *
     * @return the UID.
     */
    public int getUid() {
        return uid;
    }
}

/*
 * Binder callback that ZalviLia registers with the activity manager. Each handler that produces an
 * event stores it with setLastEvent and only then calls hasStateChanged, so the owner already
 * holds the new event when that call runs. The owner's last event is the only state this class
 * touches.
 */
package app.zalvilia;

import android.app.IUidObserver;

import com.sec.android.rensarix.common.callback.UidObserver.UidObserverE$EventType;

/**
 * Turns each UID callback into a UidEvent and hands it to the owning ZalviLia.
 */
class UidObserverCallback extends IUidObserver.Stub {
    final ZalviLia owner;

    UidObserverCallback(ZalviLia zalviLia) {
        this.owner = zalviLia;
    }

    @Override
    public void onUidActive(int uid) {
        UidEvent uidEvent = new UidEvent(UidObserverE$EventType.ACTIVE, uid);
        this.owner.setLastEvent(uidEvent);
        this.owner.hasStateChanged();
    }

    @Override
    public void onUidCachedChanged(int uid, boolean cached) {
        // The boolean goes into the event's cached field because the type is CACHED_CHANGED. In
        // onUidGone and onUidIdle it goes into flag instead.
        UidEvent uidEvent = new UidEvent(UidObserverE$EventType.CACHED_CHANGED, uid, cached);
        this.owner.setLastEvent(uidEvent);
        this.owner.hasStateChanged();
    }

    @Override
    public void onUidGone(int uid, boolean disabled) {
        UidEvent uidEvent = new UidEvent(UidObserverE$EventType.GONE, uid, disabled);
        this.owner.setLastEvent(uidEvent);
        this.owner.hasStateChanged();
    }

    @Override
    public void onUidIdle(int uid, boolean disabled) {
        UidEvent uidEvent = new UidEvent(UidObserverE$EventType.IDLE, uid, disabled);
        this.owner.setLastEvent(uidEvent);
        this.owner.hasStateChanged();
    }

    /**
     * No event is produced for this callback.
     */
    public void onUidProcAdjChanged(int uid, int adj) {
    }

    @Override
    public void onUidStateChanged(int uid, int procState, long procStateSeq, int adjType) {
        // procStateSeq is passed where UidEvent expects a timestamp, and adjType is dropped.
        UidEvent uidEvent = new UidEvent(UidObserverE$EventType.STATE_CHANGED, uid, procState, procStateSeq);
        this.owner.setLastEvent(uidEvent);
        this.owner.hasStateChanged();
    }
}

package app.cover;

import polling.Event;

/**
 * Event containing the cover open state.
 *
 * @see CoverOpenReceiver
 * @see CoverReceiverBase
 */
public class CoverOpenEvent implements Event {
    /**
     * Set only by the constructor; there is no setter, so an event's state never changes after it
     * is created.
     */
    private boolean open;

    public CoverOpenEvent(boolean open) {
        this.open = open;
    }

    public boolean getOpen() {
        return open;
    }
}

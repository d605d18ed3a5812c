package app.events;

import polling.Event;

/**
 * Boot-completed event of MiscReceiver. Receiving it is the whole signal: it has no payload.
 */
public interface ChangeEvent extends Event {
}

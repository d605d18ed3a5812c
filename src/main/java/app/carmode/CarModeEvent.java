/*
 * Marker event type with no members; AutoBoosterReceiver implements it so it can serve as its own
 * event.
 */
package app.carmode;

import polling.Event;

public interface CarModeEvent extends Event {
}

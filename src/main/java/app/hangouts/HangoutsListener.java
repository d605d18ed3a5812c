/*
 * Marker event type; HangoutsNotifier implements it and acts as its own event.
 */
package app.hangouts;

import polling.Event;

public interface HangoutsListener extends Event
{
}

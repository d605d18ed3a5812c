/*
 * Marker event type for time changes; it adds no members to Event.
 */
package R;

import polling.Event;

public interface TimeSetResult extends Event {

}

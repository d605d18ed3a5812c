/*
 * Marker event type for date changes; it adds no members to Event.
 */
package R;

import polling.Event;

public interface DateChangedResult extends Event {

}

/*
 * Marker event type with no members for power samples.
 */
package calvivio;

import polling.Event;

public interface PowerSample extends Event {
}

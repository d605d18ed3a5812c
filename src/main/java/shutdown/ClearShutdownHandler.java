/*
 * Marker event type with no members, used for the clear-shutdown broadcast.
 */
package shutdown;

import polling.Event;

public interface ClearShutdownHandler extends Event {
}

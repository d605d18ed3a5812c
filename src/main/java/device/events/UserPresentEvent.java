/*
 * Carries no data; its arrival alone signals a user-present broadcast.
 */
package device.events;

import polling.Event;

public class UserPresentEvent implements Event {
}

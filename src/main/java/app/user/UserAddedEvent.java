/*
 * Data-free event; receiving one is itself the signal that a user was added.
 */
package app.user;

import polling.Event;

public class UserAddedEvent implements Event {
}

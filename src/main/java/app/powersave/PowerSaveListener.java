/*
 * Empty marker type; anything implementing it is also an Event.
 */
package app.powersave;

import polling.Event;

public interface PowerSaveListener extends Event {
}

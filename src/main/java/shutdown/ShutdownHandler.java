package shutdown;

import polling.Event;

/**
 * Event for device shutdown.
 */

public interface ShutdownHandler extends Event {
}

package shutdown;

import polling.Event;

/**
 * Event for a shutdown request.
 */

public interface RequestShutdownHandler extends Event {
}

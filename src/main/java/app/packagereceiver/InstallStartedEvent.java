package app.packagereceiver;

import polling.Event;

/**
 * a marker Event.
 */
public interface InstallStartedEvent extends Event {
}

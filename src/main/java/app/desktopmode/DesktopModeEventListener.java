/*
 * Base for desktop-mode listeners bound to DesktopModeMonitor. Generic events are cast to
 * EmptyEvent and passed to a no-op onEvent, while real changes arrive through
 * onDesktopModeChanged.
 */
package app.desktopmode;

import polling.EmptyEvent;
import polling.Event;
import polling.SimpleEventListener;

public abstract class DesktopModeEventListener implements SimpleEventListener {
	public abstract void onDesktopModeChanged(boolean bActive);

	@Override
	public String getGeneratorIdentifier() {
		return DesktopModeMonitor.class.getName();
	}

	@Override
	public void onEventOccurred(Event event) {
		onEvent((EmptyEvent)event);
	}

	public void onEvent(EmptyEvent event) {}
}

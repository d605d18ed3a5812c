/*
 * Base for palm-touch listeners. It names PalmTouchMonitor as the source and narrows each generic
 * event to PalmTouchEvent before calling the typed handler.
 */
package app.palm;

import polling.SimpleEventListener;
import polling.Event;

public abstract class PalmTouchListenerBase implements SimpleEventListener {
	@Override
	public String getGeneratorIdentifier() {
		return PalmTouchMonitor.class.getName();
	}

	@Override
	public void onEventOccurred(Event event) {
		this.onEventOccurred((PalmTouchEvent) event);
	}

	public abstract void onEventOccurred(PalmTouchEvent event);
}

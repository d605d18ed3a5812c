/*
 * Forwards foreground-app events to MonitorService's static monitor list, passing the package name
 * to each monitor that implements StringCallback.
 */
package app.monitor2;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

import java.util.Iterator;

class EventRelay extends AppResumeProviderBase {

	final MonitorService owner;

	EventRelay(final MonitorService owner) {
		this.owner = owner;
	}

	@Override
	public void onEventOccurred(final ForegroundAppEvent event) {
		final Iterator iterator = MonitorService.getMonitors().iterator();
		while (iterator.hasNext()) {
                        final Object obj = iterator.next();
			// Each callback runs in its own try, so an exception from one monitor is printed and
			// the remaining monitors still receive the event.
			try
			{
				if (obj instanceof StringCallback) {
					((StringCallback) obj).onValue(event.getPackageName());
				}
			}
			catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	@Override
	public void onEventOccurred(final Event event) {
		// Generic events are cast, so any event other than a ForegroundAppEvent throws
		// ClassCastException here.
		onEventOccurred((ForegroundAppEvent) event);
	}
}

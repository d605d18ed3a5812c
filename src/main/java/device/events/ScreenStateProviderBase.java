/*
 * Base for listeners of ScreenStateReceiver: it names that generator as its source and casts each
 * event to ScreenStateEvent before handing it to the typed abstract handler.
 */
package device.events;

import polling.Event;
import polling.SimpleEventListener;

public abstract class ScreenStateProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return ScreenStateReceiver.class.getName();
    }

    public abstract void onEventOccurred(ScreenStateEvent event);

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}

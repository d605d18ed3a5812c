/*
 * Base for listeners of AppResumeMonitor: it names that generator as its source and casts each
 * incoming event to ForegroundAppEvent before handing it to the typed abstract handler.
 */
package app.monitor;

import polling.Event;
import polling.SimpleEventListener;

public abstract class AppResumeProviderBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return AppResumeMonitor.class.getName();
    }

    public abstract void onEventOccurred(ForegroundAppEvent event);

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

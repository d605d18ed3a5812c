package governor;

import polling.Event;
import powerstate.PowerStateEvent;
import powerstate.PowerStateProviderBase;

class MainRefreshListener extends PowerStateProviderBase {
    final Exynos2100Governor owner;

    MainRefreshListener(Exynos2100Governor owner) {
        super();
        this.owner = owner;
    }

    /**
     * Any non-null power state event triggers onBootComplete, and the event's contents are never
     * read.
     */
    public void handleEvent(PowerStateEvent event) {
        if (event == null) {
            return;
        }
        this.owner.onBootComplete();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((PowerStateEvent) event);
    }
}

/*
 * Calls Exynos2100Governor.onBootComplete for every non-null change event; null events are
 * dropped, and the event's contents are never read.
 */
package governor;

import polling.Event;
import app.events.ChangeEvent;
import app.events.TypedEventListener;

class MainRefreshListener extends TypedEventListener {
    final Exynos2100Governor owner;

    MainRefreshListener(Exynos2100Governor owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(ChangeEvent event) {
        if (event == null) {
            return;
        }
        this.owner.onBootComplete();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ChangeEvent) event);
    }
}

/*
 * Passes each non-null DurationEvent to a GovernorLhotse through setTimeout, then calls
 * requestBoost; this order stores the timeout before the request is made.
 */
package governor;

import game.events.DurationEvent;
import game.events.DurationSourceBase;
import polling.Event;

class RequestListener extends DurationSourceBase {
    final GovernorLhotse governor;

    RequestListener(GovernorLhotse governor) {
        this.governor = governor;
    }

    public void handleEvent(DurationEvent durationEvent) {
        if (durationEvent == null) {
            return;
        }
        GovernorLhotse.setTimeout(this.governor, durationEvent);
        this.governor.requestBoost();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((DurationEvent) e);
    }
}

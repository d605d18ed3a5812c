/*
 * Hands battery ChangeEvents to a GovernorLhotse through setBatteryState, then calls startThread
 * rather than applyPending. handleEvent drops null events, including a null passed through
 * onEventOccurred's cast.
 */
package governor;

import app.events.ChangeEvent;
import app.events.TypedEventListener;
import polling.Event;

class PowerStateListener extends TypedEventListener {
    final GovernorLhotse governor;

    PowerStateListener(GovernorLhotse governor) {
        this.governor = governor;
    }

    public void handleEvent(ChangeEvent powerEvent) {
        if (powerEvent == null) {
            return;
        }
        GovernorLhotse.setBatteryState(this.governor, powerEvent);
        this.governor.startThread();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((ChangeEvent) e);
    }
}

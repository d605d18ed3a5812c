package governor;

import app.powerstate.PowerStateEvent;
import app.powerstate.PowerStateProviderBase;
import polling.Event;

class PowerStateListener extends PowerStateProviderBase {
    final GovernorLhotse governor;

    PowerStateListener(GovernorLhotse governor) {
        this.governor = governor;
    }

    /**
     * Unlike the other listeners, this one starts the governor thread instead of calling
     * applyPending. A null event is ignored.
     */
    public void handleEvent(PowerStateEvent powerEvent) {
        if (powerEvent == null) {
            return;
        }
        GovernorLhotse.setScreenListener(this.governor, powerEvent);
        this.governor.startThread();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((PowerStateEvent) e);
    }
}

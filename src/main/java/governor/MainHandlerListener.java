package governor;

import polling.Event;
import powerstate.PowerStateEvent;
import powerstate.PowerStateProviderBase;

class MainHandlerListener extends PowerStateProviderBase {
    final LassenGovernor owner;

    MainHandlerListener(LassenGovernor owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(PowerStateEvent event) {
        LassenGovernor.setPowerEvent(this.owner, event);
        // Each event replaces the owner's handler. Handler() binds to the calling thread's Looper,
        // so this must run on a thread that has one.
        this.owner.handler = new DelayedWriteHandler(this);
        this.owner.scheduleRelease();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((PowerStateEvent) event);
    }
}

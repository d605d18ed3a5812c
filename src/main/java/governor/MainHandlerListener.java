/*
 * On each change event, stores the event in LassenGovernor, installs a fresh DelayedWriteHandler
 * bound to the current thread's looper, then calls scheduleRelease. The handler reaches the
 * governor back through this listener's owner field.
 */
package governor;

import polling.Event;
import app.events.ChangeEvent;
import app.events.TypedEventListener;

class MainHandlerListener extends TypedEventListener {
    final LassenGovernor owner;

    MainHandlerListener(LassenGovernor owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(ChangeEvent event) {
        LassenGovernor.setPowerEvent(this.owner, event);
        this.owner.handler = new DelayedWriteHandler(this);
        this.owner.scheduleRelease();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ChangeEvent) event);
    }
}

/*
 * Forwards each StateMessage event to CarrierFeatures.setFlag, passing isZero(). Other event types
 * fail the cast with ClassCastException.
 */
package app.power;

import app.state.ComponentBase;
import app.state.StateMessage;
import polling.Event;

class EventSubscriber extends ComponentBase {
    EventSubscriber() {
    }

    public void handleEvent(StateMessage stateMessage) {
        CarrierFeatures.setFlag(stateMessage.isZero());
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((StateMessage) event);
    }
}

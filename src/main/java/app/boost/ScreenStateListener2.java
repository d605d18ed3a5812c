/*
 * Forwards each EldaLix event to DvfsBooster.requestEldaLix without reading it, so each event
 * counts as one request.
 */
package app.boost;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class ScreenStateListener2 extends EldaLixSourceBase {

    final DvfsBooster owner;

    ScreenStateListener2(DvfsBooster dvfsBooster) {
        this.owner = dvfsBooster;
    }

    public void onScreenEvent(EldaLixEvent event) {
        DvfsBooster.requestEldaLix(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onScreenEvent((EldaLixEvent) event);
    }
}

/*
 * Calls GovernorMt6768.startThread on each non-null event; only the first such call creates the
 * thread.
 */
package governor;

import app.events.TypedEventListener;
import polling.Event;

class MT6768ScreenListener extends TypedEventListener {

    final GovernorMt6768 owner;

    MT6768ScreenListener(GovernorMt6768 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event batteryState) {
        if(batteryState == null) {
            return;
        }
        owner.startThread();
    }
}

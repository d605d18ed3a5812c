/*
 * Turns each EldaLix event, whatever it carries, into a DisplayBoostController.applyLaunchBoostFor
 * call; the event's contents are not read.
 */
package app.boost;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class GameStateListener extends EldaLixSourceBase {

    final DisplayBoostController owner;

    GameStateListener(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    public void onGameEvent(EldaLixEvent event) {
        DisplayBoostController.applyLaunchBoostFor(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onGameEvent((EldaLixEvent) event);
    }
}

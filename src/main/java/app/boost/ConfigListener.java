/*
 * Turns every EldaLix event into a DisplayBoostController3.pulseBoost call for its owner; only the
 * event's arrival matters, because its contents are never read.
 */
package app.boost;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class ConfigListener extends EldaLixSourceBase {

    final DisplayBoostController3 owner;

    ConfigListener(DisplayBoostController3 boostController) {
        this.owner = boostController;
    }

    public void onEldaLix(EldaLixEvent eldaLixEvent) {
        DisplayBoostController3.pulseBoost(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEldaLix((EldaLixEvent) event);
    }
}

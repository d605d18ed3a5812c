/*
 * Runs CpuBoostController2's EldaLix handling on every EldaLix event.
 */
package app.boost;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class PowerStateListenerB extends EldaLixSourceBase {

    final CpuBoostController2 owner;

    PowerStateListenerB(CpuBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onEldaLix(EldaLixEvent event) {
        // The event's contents are ignored; only its arrival matters.
        CpuBoostController2.runEldaLix(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEldaLix((EldaLixEvent) event);
    }
}

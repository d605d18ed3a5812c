/*
 * Runs a CpuBoostManager tap boost on every EldaLix event.
 */
package app.boost;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class PowerStateListener4 extends EldaLixSourceBase {

    final CpuBoostManager owner;

    PowerStateListener4(CpuBoostManager boostManager) {
        this.owner = boostManager;
    }

    public void onEldaLix(EldaLixEvent event) {
        // The event's contents are ignored; only its arrival matters.
        CpuBoostManager.runTabBoost(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEldaLix((EldaLixEvent) event);
    }
}

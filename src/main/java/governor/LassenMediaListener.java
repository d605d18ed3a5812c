/*
 * Copies the enabled flag of each PowerSaveState event into the LassenGovernor's mediaActive field
 * and calls applyPending. Like interactive, mediaActive then allows the 1040000 frequency write.
 */
package governor;

import app.powersave2.PowerSaveState;
import app.powersave2.UltraPowerSaveGeneratorBase;
import polling.Event;

class LassenMediaListener extends UltraPowerSaveGeneratorBase {
    final LassenGovernor governor;

    LassenMediaListener(LassenGovernor governor) {
        this.governor = governor;
    }

    public void handleEvent(PowerSaveState sysEvent) {
        LassenGovernor.setMediaActive(this.governor, sysEvent.getEnabled());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((PowerSaveState) e);
    }
}

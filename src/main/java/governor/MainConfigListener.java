/*
 * Passes the power-save detail state's active flag to LassenGovernor.setInteractive and reapplies
 * settings. The status must be non-null, since isActive is called without a check.
 */
package governor;

import app.powersave2.PowerSaveGeneratorBase;
import app.powersave2.PowerSaveDetailState;
import polling.Event;

class MainConfigListener extends PowerSaveGeneratorBase {
    final LassenGovernor owner;

    MainConfigListener(LassenGovernor owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(PowerSaveDetailState status) {
        LassenGovernor.setInteractive(this.owner, status.isActive());
        this.owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((PowerSaveDetailState) event);
    }
}

/*
 * Copies the active flag of each power-save detail event into a JungfrauGovernor's boostActive,
 * then calls applyPending. applyGovernor combines that flag with lowPowerActive and resolution
 * when it decides whether to write 1040000.
 */
package governor;

import app.powersave2.PowerSaveGeneratorBase;
import app.powersave2.PowerSaveDetailState;
import polling.Event;

class DisplayStateListener extends PowerSaveGeneratorBase {
    final JungfrauGovernor owner;
    DisplayStateListener(JungfrauGovernor oh) {
        owner = oh;
    }
    public void handleEvent(PowerSaveDetailState event) {
        JungfrauGovernor.setBoostActive(owner, event.isActive());
        owner.applyPending();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((PowerSaveDetailState) event);
    }
}

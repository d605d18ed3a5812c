/*
 * Copies the enabled flag of each ultra power-save state into the JungfrauGovernor's
 * lowPowerActive and calls applyPending. Like boostActive, this flag can trigger the 1040000 write
 * when the resolution is not WQHD.
 */
package governor;

import app.powersave2.PowerSaveState;
import app.powersave2.UltraPowerSaveGeneratorBase;
import polling.Event;

class ModeListener extends UltraPowerSaveGeneratorBase {
    final JungfrauGovernor owner;
    ModeListener(JungfrauGovernor oh) {
        owner = oh;
    }
    public void handleEvent(PowerSaveState event) {
        JungfrauGovernor.setLowPowerActive(owner, event.getEnabled());
        owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((PowerSaveState) event);
    }
}

/*
 * Passes the limit state into a CpuBoostManager's low-power flag and recomputes its DVFS state.
 */
package app.boost;

import pelneria.LimitProviderBase;
import pelneria.LimitState;
import polling.Event;

class ModeListenerB extends LimitProviderBase {

    final CpuBoostManager owner;

    ModeListenerB(CpuBoostManager boostManager) {
        this.owner = boostManager;
    }

    public void onLimitChanged(LimitState limitState) {
        // A null state is ignored, and the last low-power value stays.
        if (limitState == null) {
            return;
        }
        CpuBoostManager.setLowPower(owner, limitState.getLimit());
        CpuBoostManager.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onLimitChanged((LimitState) event);
    }
}

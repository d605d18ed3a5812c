/*
 * Copies the responsiveness value into a CpuBoostManager's boost level and recomputes its DVFS
 * state.
 */
package app.boost;

import app.performance2.NamedComponentBase;
import app.performance2.ResponsivenessState;
import polling.Event;

class TouchListener extends NamedComponentBase {

    final CpuBoostManager owner;

    TouchListener(CpuBoostManager boostManager) {
        this.owner = boostManager;
    }

    public void onEventOccurred(ResponsivenessState responsivenessState) {
        // A null state is skipped, and the level and DVFS state stay as they were.
        if (responsivenessState != null) {
            CpuBoostManager.setBoostLevel(owner, responsivenessState.getValue());
            CpuBoostManager.refreshDvfsState(owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ResponsivenessState) event);
    }
}

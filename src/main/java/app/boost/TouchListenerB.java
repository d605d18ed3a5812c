/*
 * Copies the responsiveness value into a CpuBoostController2's boost level and recomputes its DVFS
 * state.
 */
package app.boost;

import app.performance2.NamedComponentBase;
import app.performance2.ResponsivenessState;
import polling.Event;

class TouchListenerB extends NamedComponentBase {

    final CpuBoostController2 owner;

    TouchListenerB(CpuBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onEventOccurred(ResponsivenessState responsivenessState) {
        // A null state is skipped, and the level and DVFS state stay as they were.
        if (responsivenessState != null) {
            CpuBoostController2.setBoostLevel(owner, responsivenessState.getValue());
            CpuBoostController2.refreshDvfsState(owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ResponsivenessState) event);
    }
}

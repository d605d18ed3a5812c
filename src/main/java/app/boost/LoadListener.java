/*
 * Copies the ResponsivenessState value into DisplayBoostController as its CPU level and reapplies
 * its boost. Null events are dropped before anything changes, so the previous level stays in
 * effect.
 */
package app.boost;

import app.performance2.NamedComponentBase;
import app.performance2.ResponsivenessState;
import polling.Event;

class LoadListener extends NamedComponentBase {

    final DisplayBoostController owner;

    LoadListener(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    public void onLoadChanged(ResponsivenessState event) {
        if (event == null) {
            return;
        }
        DisplayBoostController.setCpuLevel(this.owner, event.getValue());
        DisplayBoostController.applyBoostFor(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onLoadChanged((ResponsivenessState) event);
    }
}

/*
 * On any flag event, restarts the owning estimator's baseline at its current reportedLevel, which
 * resets both timestamps and recalculates; the event's contents are not read.
 */
package com.sec.android.rensarix.power;

import polling.Event;
import app.flag.FlagGeneratorBase;
import app.flag.FlagState;

class RutRefreshListener extends FlagGeneratorBase {

    final RutEstimator owner;

    RutRefreshListener(final RutEstimator owner) {
        super();
        this.owner = owner;
    }

    public void handleFlagEvent(FlagState state) {
        this.owner.resetBaseline(this.owner.reportedLevel);
    }

    @Override
    public void onEventOccurred(Event event) {
        handleFlagEvent((FlagState) event);
    }
}

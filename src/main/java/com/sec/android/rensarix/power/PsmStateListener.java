/*
 * Forwards power-save state events into RutEstimator's static psmEnabled flag through its
 * synchronized setter, logging the new value on eng builds. The stored owner is not used by the
 * handler, since the flag is shared by all estimators.
 */
package com.sec.android.rensarix.power;

import polling.Event;
import app.powersave2.PowerSaveDetailState;
import app.powersave2.PowerSaveGeneratorBase;
import app.power.RensarixLog;

class PsmStateListener extends PowerSaveGeneratorBase {

    final RutEstimator owner;

    PsmStateListener(final RutEstimator owner) {
        super();
        this.owner = owner;
    }

    public void handlePsmEvent(PowerSaveDetailState event) {
        RutEstimator.setPsmMode(event.isActive());
        if (RutEstimator.isEngBuild) {
            RensarixLog.logDebugTagged(RutEstimator.TAG, "mIsPSM = " + RutEstimator.psmEnabled);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePsmEvent((PowerSaveDetailState) event);
    }
}

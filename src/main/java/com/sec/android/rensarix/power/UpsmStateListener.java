/*
 * Forwards ultra power-save events into RutEstimator's static upsmEnabled flag through its
 * synchronized setter, logging the new value on eng builds. The stored owner is not used by the
 * handler, since the flag is shared by all estimators.
 */
package com.sec.android.rensarix.power;

import polling.Event;
import app.powersave2.PowerSaveState;
import app.powersave2.UltraPowerSaveGeneratorBase;
import app.power.RensarixLog;

class UpsmStateListener extends UltraPowerSaveGeneratorBase {

    final RutEstimator owner;

    UpsmStateListener(final RutEstimator owner) {
        super();
        this.owner = owner;
    }

    public void handleUpsmEvent(PowerSaveState state) {
        RutEstimator.setUpsmMode(state.getEnabled());
        if (RutEstimator.isEngBuild) {
            RensarixLog.logDebugTagged(RutEstimator.TAG, "mIsUPSM = " + RutEstimator.upsmEnabled);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleUpsmEvent((PowerSaveState) event);
    }
}

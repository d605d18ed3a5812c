/*
 * Enables boosting in a CpuBoostController2 only while the input method is visible.
 */
package app.boost;

import app.inputmethod.AbstractInputMethodProvider;
import app.inputmethod.InputMethodVisibilityState;
import polling.Event;

class SensorListenerB extends AbstractInputMethodProvider {

    final CpuBoostController2 owner;

    SensorListenerB(CpuBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onInputMethodVisibilityChanged(InputMethodVisibilityState inputMethodVisibilityState) {
        if (inputMethodVisibilityState == null) {
            // A null state changes nothing.
            return;
        }
        CpuBoostController2.setBoostEnabled(owner, inputMethodVisibilityState.getVisible());
        // Hiding the input method drops the perf lock at once instead of waiting for the delayed
        // release. The refresh then runs with boosting off.
        if (!CpuBoostController2.isBoostEnabled(owner)) {
            CpuBoostController2.releasePerfLockFor(owner);
        }
        CpuBoostController2.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onInputMethodVisibilityChanged((InputMethodVisibilityState) event);
    }
}

/*
 * Tracks input-method visibility for DisplayBoostController2. The visible flag gates the perf lock
 * in scheduleBoost, and hiding the input method releases that lock at once, before the DVFS state
 * is recomputed.
 */
package app.boost;

import app.inputmethod.AbstractInputMethodProvider;
import app.inputmethod.InputMethodVisibilityState;
import polling.Event;

class FrameBoostListener extends AbstractInputMethodProvider {

    final DisplayBoostController2 owner;

    FrameBoostListener(DisplayBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onInputMethodVisibilityChanged(InputMethodVisibilityState inputMethodVisibilityState) {
        if (inputMethodVisibilityState == null) {
            return;
        }
        DisplayBoostController2.setInputMethodVisible(owner, inputMethodVisibilityState.getVisible());
        // The flag is read back after it is set. Release does nothing when no lock is held, so
        // repeated hide events issue no extra release.
        if (!DisplayBoostController2.isInputMethodVisible(owner)) {
            DisplayBoostController2.releasePerfLock(owner);
        }
        DisplayBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onInputMethodVisibilityChanged((InputMethodVisibilityState) event);
    }
}

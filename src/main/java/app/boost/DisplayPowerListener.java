/*
 * Tracks input-method visibility for DisplayBoostController: the visible flag becomes
 * pendingLaunch, and the boost is recomputed after each non-null event.
 */
package app.boost;

import app.inputmethod.AbstractInputMethodProvider;
import app.inputmethod.InputMethodVisibilityState;
import polling.Event;

class DisplayPowerListener extends AbstractInputMethodProvider {
    final DisplayBoostController owner;

    DisplayPowerListener(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    public void onEventOccurred(InputMethodVisibilityState inputMethodVisibilityState) {
        if (inputMethodVisibilityState != null) {
            DisplayBoostController.setPendingLaunch(this.owner, inputMethodVisibilityState.getVisible());
            // When the input method is hidden, the perf lock is released at once instead of
            // waiting for the delayed task, because applyBoostFor never touches the perf lock.
            if (!DisplayBoostController.isPendingLaunch(this.owner)) {
                DisplayBoostController.releasePerfLockFor(this.owner);
            }
            DisplayBoostController.applyBoostFor(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((InputMethodVisibilityState) event);
    }
}

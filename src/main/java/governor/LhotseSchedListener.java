/*
 * Input method visibility listener for GovernorLhotse. The latest non-null state is stored and
 * reapplied, so a visible input method makes applyGovernor write 1024 to id 0x403500 ahead of the
 * camera check.
 */
package governor;

import app.inputmethod.AbstractInputMethodProvider;
import app.inputmethod.InputMethodVisibilityState;
import polling.Event;

class LhotseSchedListener extends AbstractInputMethodProvider {

    final GovernorLhotse owner;

    LhotseSchedListener(GovernorLhotse owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        InputMethodVisibilityState modeEvent = (InputMethodVisibilityState) event;
        if(modeEvent == null) {
            return;
        }
        GovernorLhotse.setModeState(owner, modeEvent);
        owner.applyPending();
    }
}

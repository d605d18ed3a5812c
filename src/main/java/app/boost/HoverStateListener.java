/*
 * Stores the input-method visibility state in TouchBooster and reapplies touch parameters, where a
 * visible input method selects mode 2 or the SipDefault profile. Null states are ignored, keeping
 * the previous one.
 */
package app.boost;

import app.inputmethod.AbstractInputMethodProvider;
import app.inputmethod.InputMethodVisibilityState;
import polling.Event;

class HoverStateListener extends AbstractInputMethodProvider {

    final TouchBooster owner;

    HoverStateListener(TouchBooster touchBooster) {
        this.owner = touchBooster;
    }

    public void onHoverChanged(InputMethodVisibilityState state) {
        if (state == null) {
            return;
        }
        TouchBooster.setSipState(this.owner, state);
        TouchBooster.refreshTouchParams(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onHoverChanged((InputMethodVisibilityState) event);
    }
}

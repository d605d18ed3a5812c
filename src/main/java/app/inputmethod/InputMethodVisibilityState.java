/*
 * Event holding one flag, set at construction: whether the input method was reported visible.
 */
package app.inputmethod;

import polling.Event;

public class InputMethodVisibilityState implements Event {
    private boolean visible;

    public InputMethodVisibilityState(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return this.visible;
    }
}

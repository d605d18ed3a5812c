package app.inputmethod;

import polling.SimpleEventListener;

/**
 * Returns the same identifier as InputMethodMonitor.resetForceLog; the two strings must stay
 * equal.
 */
public abstract class AbstractInputMethodProvider implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return InputMethodMonitor.class.getName();
    }
}

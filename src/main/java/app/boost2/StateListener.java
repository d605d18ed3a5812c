/*
 * Stores each input method visibility event on its ExtendedBoostManager and sets ready from the
 * visible flag. A shown input method therefore releases the touch request on the update that
 * follows, and null events are dropped before any state changes.
 */
package app.boost2;

import app.inputmethod.AbstractInputMethodProvider;
import app.inputmethod.InputMethodVisibilityState;
import polling.Event;

class StateListener extends AbstractInputMethodProvider
{
    final ExtendedBoostManager boost;

    StateListener(ExtendedBoostManager target)
    {
        boost = target;
    }

    public void handle(InputMethodVisibilityState event)
    {
        if (event == null) return;

        ExtendedBoostManager.setState(boost, event);
        boost.ready = ExtendedBoostManager.getState(boost).getVisible() ? true : false;
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        handle((InputMethodVisibilityState)event);
    }
}

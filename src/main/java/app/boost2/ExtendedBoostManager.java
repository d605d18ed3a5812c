/*
 * Variant that adds input method visibility to the touch decision. After the base constructor, a
 * StateListener is registered that stores the latest state and sets ready while the input method
 * is visible. The touch request is released while ready or appBoostActive is set, and otherwise
 * uses touchLevel only.
 */
package app.boost2;

import android.content.Context;

import app.inputmethod.InputMethodVisibilityState;
import app.monitor3.MonitorManager;

public class ExtendedBoostManager extends BoostManager
{
    private InputMethodVisibilityState state = null;
    private StateListener listener = null;
    protected boolean ready = false;

    public ExtendedBoostManager(Context context)
    {
        super(context);
        listener = new StateListener(this);
        MonitorManager.getInstance(context).processEvent(listener);
    }

    static InputMethodVisibilityState getState(ExtendedBoostManager manager)
    {
        return manager.state;
    }

    static void setState(ExtendedBoostManager manager, InputMethodVisibilityState state)
    {
        manager.state = state;
    }

    @Override
    protected void setDefaults()
    {
        // With baseLevel and boostTimeout both zero, the base request is set to 0 whenever it is
        // acquired, whichever level branch runs.
        baseLevel = 0;
        boostTimeout = 0;
        touchLevel = 40;
        eldaLixLevel = 0;
        holdTime = 1500;
    }

    @Override
    protected void updateTouchDvfs()
    {
        if (suspended || inputBusy || screenOff || audioActive || ready || appBoostActive)
        {
            touchDvfs.release();
            touchHeld = false;
        }
        else
        {
            touchDvfs.setDvfsValue(touchLevel);
            touchHeld = true;
        }
    }
}

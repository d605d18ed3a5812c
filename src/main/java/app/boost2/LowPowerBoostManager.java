/*
 * Variant whose touch request stays enabled while audio is active instead of being released as in
 * BoostManager. Only suspended, inputBusy and screenOff release it here, and the base boost
 * handling is inherited unchanged.
 */
package app.boost2;

import android.content.Context;

public class LowPowerBoostManager extends BoostManager
{
    public LowPowerBoostManager(Context context)
    {
        super(context);
    }

    @Override
    protected void updateTouchDvfs()
    {
        if (suspended || inputBusy || screenOff)
        {
            touchDvfs.release();
            touchHeld = false;
        }
        else
        {
            // Audio is checked before appBoostActive, so a profiled game with audio playing still
            // gets the fixed level.
            if (audioActive)
            {
                // Fixed level 1 ignores touchLevel and eldaLixLevel while audio is active.
                touchDvfs.setDvfsValue(1);
            }
            else
            {
                if (appBoostActive)
                {
                    touchDvfs.setDvfsValue(eldaLixLevel);
                }
                else
                {
                    touchDvfs.setDvfsValue(touchLevel);
                }
            }
            touchHeld = true;
        }
    }
}

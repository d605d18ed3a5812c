/*
 * Requests a lowered display refresh rate while its level is 1 by holding a token from
 * FrameworkExtras.acquireLowRefreshRateToken, and releases the token for any other level. Each
 * acquire or release in applyLevel is followed by posting a DelayedComponentNotifier to the
 * owner's handler. disable drops the token and stops token changes while levels are still
 * recorded, and enable re-acquires the token if the recorded level is 1 and none is held.
 */
package app.thermal2;

import android.content.Context;
import android.hardware.display.IDisplayManager;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;

import app.thermal.ThermalManager;

import com.samsung.android.hardware.display.IRefreshRateToken;
import platform.FrameworkExtras;

class HrrLimiter extends Limiter
{
    final ThermalRestrictionManager owner2;

    private int level;

    /**
     * While set, applyLevel still records levels but neither acquires nor releases the token.
     */
    private boolean disabled = false;

    private IDisplayManager displayManager = null;

    IRefreshRateToken refreshRateToken = null;

    public HrrLimiter(ThermalRestrictionManager limitManager, Context context)
    {
        super(limitManager, false, false);

        owner2 = limitManager;

        ThermalRestrictionManager.setContext(limitManager, context);
        // Starting at 0 rather than -1 makes a first applyLevel(-1) count as a change, so it is
        // recorded.
        level = 0;
    }

    @Override
    public boolean disable()
    {
        disabled = true;

        ThermalManager.logSetting(">>> HrrLimiter is disabled by ACT.");

        try
        {
            if (refreshRateToken != null)
            {
                refreshRateToken.release();
                refreshRateToken = null;
            }
        }
        catch (RemoteException exception)
        {
            exception.printStackTrace();
        }

        // A RemoteException from release is printed and leaves the token reference set.
        return false;
    }

    @Override
    public boolean enable()
    {
        disabled = false;

        ThermalManager.logSetting(">>> HrrLimiter is enable by ACT");

        try
        {
            if (level == 1 && refreshRateToken == null)
            {
                refreshRateToken = FrameworkExtras.acquireLowRefreshRateToken(displayManager, null,
                        "SiopLimiterHrr");
            }
        }
        catch (RemoteException exception)
        {
            exception.printStackTrace();
        }

        return false;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public void applyLevel(int level)
    {
        // The display service is looked up on first use and again on later calls while it is null;
        // without it the level is not recorded.
        if (displayManager == null)
        {
            displayManager = IDisplayManager.Stub
                    .asInterface(ServiceManager.getService("display"));
        }

        if (this.level != level && displayManager != null)
        {
            try
            {
                if (!disabled)
                {
                    boolean hasCandidate = false;
                    // Stays -999 only when no token changed, and then nothing is posted.
                    int component = -999;

                    if (level == 1)
                    {
                        if (refreshRateToken == null)
                        {
                            refreshRateToken = FrameworkExtras.acquireLowRefreshRateToken(displayManager, null,
                                    "SiopLimiterHrr");

                            hasCandidate = true;
                            component = 1;
                        }
                    }
                    else
                    {
                        if (refreshRateToken != null)
                        {
                            refreshRateToken.release();
                            refreshRateToken = null;

                            hasCandidate = true;
                            component = -1;
                        }
                    }

                    // Posting defers the notifier to the owner's handler thread, with 1 after an
                    // acquire and -1 after a release.
                    if (hasCandidate)
                    {
                        DelayedComponentNotifier job = new DelayedComponentNotifier(this, component);
                        Handler handler = ThermalRestrictionManager.getHandler(owner2);

                        handler.post(job);
                    }
                }
            }
            catch (RemoteException exception)
            {
                exception.printStackTrace();
            }

            // Recorded even while disabled or after a RemoteException, so enable later acts on the
            // requested level.
            this.level = level;
        }
    }

    @Override
    public String toString()
    {
        return "LH:" + String.format("%2d", level);
    }
}

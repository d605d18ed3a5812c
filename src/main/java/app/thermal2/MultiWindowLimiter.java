/*
 * Switches multi-window off for any level other than -1 and back on for -1. On each level change
 * it first gives focus to the task of the first visible package that AppPolicyManager.isNavigation
 * accepts, then sets the switch and records the level.
 */
package app.thermal2;

import android.app.ActivityTaskManager;
import android.content.Context;
import android.os.RemoteException;

import app.power.AppPolicyManager;
import app.power.ProcessManager;

import com.samsung.android.app.SemMultiWindowManager;

import java.util.HashMap;
import java.util.Set;

class MultiWindowLimiter extends Limiter
{
    final ThermalRestrictionManager owner4;

    private int level;

    private SemMultiWindowManager multiWindowManager = new SemMultiWindowManager();

    public MultiWindowLimiter(ThermalRestrictionManager limitManager, Context context)
    {
        super(limitManager, false, false);

        owner4 = limitManager;

        // Starts enabled, matching the initial level -1.
        multiWindowManager.setMultiWindowEnabled("SSRM", true);
        level = -1;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public void applyLevel(int level)
    {
        if (this.level != level)
        {
            // Keys are package names; values are passed to setFocusedTask as task ids.
            HashMap packages = ProcessManager.getVisibleTaskPackages();

            for (String packageName : (Set<String>) packages.keySet())
            {
                if (!AppPolicyManager.isNavigation(packageName))
                {
                    continue;
                }

                try
                {
                    ActivityTaskManager.getService()
                            .setFocusedTask((Integer) packages.get(packageName));
                }
                catch (RemoteException exception)
                {
                    exception.printStackTrace();
                }

                // Stops at the first match even if focusing failed; with several matches, HashMap
                // iteration order picks one.
                break;
            }

            multiWindowManager.setMultiWindowEnabled("SSRM", level == -1);

            this.level = level;
        }
    }

    @Override
    public String toString()
    {
        return "MW:" + String.format("%2d", level);
    }
}

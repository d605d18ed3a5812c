/*
 * Tracks fold state for the owning tracker: each generic Event is cast to GarsaNorEvent, its
 * lid-closed flag is stored in the owner's lidClosed field, and the value is logged.
 */
package device.usage;

import app.thermal.ThermalManager;
import garsanor.LidBaseFeature;
import garsanor.GarsaNorEvent;
import polling.Event;

class FoldStateListener extends LidBaseFeature
{
    final ScreenStatsTracker owner;

    FoldStateListener(ScreenStatsTracker o)
    {
        owner = o;
    }

    public void onFoldChanged(GarsaNorEvent e)
    {
        owner.lidClosed = e.isLidClosed();
        ThermalManager.logSetting("Fold State :: " + owner.lidClosed);
    }

    @Override
    public void onEventOccurred(Event e)
    {
        onFoldChanged((GarsaNorEvent)e);
    }
}

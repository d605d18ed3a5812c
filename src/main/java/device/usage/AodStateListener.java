/*
 * Receives AOD mode events, casts each generic Event to AodModeState, copies its enabled flag into
 * the owning tracker's subDisplayOn field, and logs ON or OFF.
 */
package device.usage;

import app.aod.AodModeSourceBase;
import app.aod.AodModeState;
import app.thermal.ThermalManager;
import polling.Event;

class AodStateListener extends AodModeSourceBase
{
    final ScreenStatsTracker owner;

    AodStateListener(ScreenStatsTracker parent)
    {
        owner = parent;
    }

    public void onAodChanged(AodModeState ams)
    {
        owner.subDisplayOn = ams.getEnabled();
        ThermalManager.logSetting("[AOD] "+(owner.subDisplayOn ? "ON" : "OFF"));
    }

    @Override
    public void onEventOccurred(Event e)
    {
        onAodChanged((AodModeState)e);
    }
}

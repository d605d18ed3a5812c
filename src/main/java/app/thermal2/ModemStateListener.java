/*
 * Updates the MW entry in the tracker's component arrays on each foreground-app event: a non-zero
 * mode marks it active with level 1, and zero marks it inactive with level 0. The generic Event
 * overload casts and delegates to the typed one.
 */
package app.thermal2;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

import com.sec.android.rensarix.thermal.siop.ComponentInfo;

import polling.Event;

class ModemStateListener extends AppResumeProviderBase {
    final ThermalComponentTracker owner;

    ModemStateListener(ThermalComponentTracker tracker) {
        owner = tracker;
    }




    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        boolean active = event.getMode() != 0;
        ThermalComponentTracker.getComponentLevels(owner)[ComponentInfo.MW.getId()] = active ? 1 : 0;
        ThermalComponentTracker.getActiveComponents(owner)[ComponentInfo.MW.getId()] = active;
    }

    /**
     * The cast throws ClassCastException for an event that is not a ForegroundAppEvent.
     */
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

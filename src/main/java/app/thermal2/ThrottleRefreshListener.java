/*
 * On each active data subscription event, runs the owner's getCpLowUpdater and getBackOffUpdater
 * runnables at once on the calling thread, each only when the matching controller getter returns
 * non-null; the event's content is not read.
 */
package app.thermal2;

import polling.Event;

import telephony.sim.ActiveDataSubscriptionEvent;
import telephony.sim.ActiveDataSubscriptionGenerator;

class ThrottleRefreshListener extends ActiveDataSubscriptionGenerator
{
    final ThermalRestrictionManager owner;

    ThrottleRefreshListener(ThermalRestrictionManager limitManager)
    {
        owner = limitManager;
    }

    public void refreshLimiters(ActiveDataSubscriptionEvent event)
    {
        if (ThermalRestrictionManager.getCpLowController(owner) != null)
        {
            ThermalRestrictionManager.getCpLowUpdater(owner).run();
        }

        if (ThermalRestrictionManager.getBackOffController(owner) != null)
        {
            ThermalRestrictionManager.getBackOffUpdater(owner).run();
        }
    }

    @Override
    public void onEventOccurred(Event event)
    {
        refreshLimiters((ActiveDataSubscriptionEvent) event);
    }
}

/*
 * On each subscription event, runs the owner's getCpLowUpdater and getBackOffUpdater runnables at
 * once on the calling thread, each only when the matching controller getter returns non-null;
 * refreshLimiters holds that logic and onEventOccurred casts the event and forwards it.
 */
package app.thermal2;

import polling.Event;

import telephony.sim.SubscriptionGenerator;
import telephony.sim.SubscriptionSnapshot;

class ScenarioRefreshListener extends SubscriptionGenerator
{
    final ThermalRestrictionManager owner;

    ScenarioRefreshListener(ThermalRestrictionManager limitManager)
    {
        owner = limitManager;
    }

    public void refreshLimiters(SubscriptionSnapshot snapshot)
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
        refreshLimiters((SubscriptionSnapshot) event);
    }
}

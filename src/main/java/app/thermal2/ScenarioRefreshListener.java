package app.thermal2;

import polling.Event;

import telephony.sim.SubscriptionGenerator;
import telephony.sim.SubscriptionSnapshot;

/**
 * Any snapshot re-evaluates whichever controllers exist, and its contents are not read. Events of
 * another type throw ClassCastException at the cast below.
 */
class ScenarioRefreshListener extends SubscriptionGenerator
{
    final LimitManager owner;

    ScenarioRefreshListener(LimitManager limitManager)
    {
        owner = limitManager;
    }

    public void refreshLimiters(SubscriptionSnapshot snapshot)
    {
        if (LimitManager.getCpLowController(owner) != null)
        {
            LimitManager.getCpLowController(owner).reevaluate();
        }

        if (LimitManager.getBackOffController(owner) != null)
        {
            LimitManager.getBackOffController(owner).refresh();
        }
    }

    @Override
    public void onEventOccurred(Event event)
    {
        refreshLimiters((SubscriptionSnapshot) event);
    }
}

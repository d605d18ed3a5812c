package app.thermal2;

import polling.Event;

import telephony.sim.ActiveDataSubscriptionEvent;
import telephony.sim.ActiveDataSubscriptionGenerator;

class ThrottleRefreshListener extends ActiveDataSubscriptionGenerator
{
    final LimitManager owner;

    ThrottleRefreshListener(LimitManager limitManager)
    {
        owner = limitManager;
    }

    public void refreshLimiters(ActiveDataSubscriptionEvent event)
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
        refreshLimiters((ActiveDataSubscriptionEvent) event);
    }
}

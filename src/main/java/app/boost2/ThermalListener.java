/*
 * Writes the limit flag into processing and recomputes. While it is set, the base request falls
 * back from boostTimeout to baseLevel even when cpuBoostActive is on.
 */
package app.boost2;

import polling.Event;
import pelneria.LimitProviderBase;
import pelneria.LimitState;

class ThermalListener extends LimitProviderBase
{
    final BoostManager boost;

    ThermalListener(BoostManager target)
    {
        boost = target;
    }

    public void handle(LimitState event)
    {
        if (event == null) return;

        boost.processing = event.getLimit();
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        handle((LimitState)event);
    }
}

/*
 * Forwards responsiveness state events to BoostManager: the enabled flag becomes cpuBoostActive
 * and both DVFS requests are recomputed. The listener is registered only when the enhanced
 * processing feature is absent, and null events are ignored.
 */
package app.boost2;

import app.performance2.NamedComponentBase;
import app.performance2.ResponsivenessState;
import polling.Event;

class CpuResponseListener extends NamedComponentBase
{
    final BoostManager boost;

    CpuResponseListener(BoostManager target)
    {
        boost = target;
    }

    public void handle(ResponsivenessState event)
    {
        if (event == null) return;

        boost.cpuBoostActive = event.isEnabled();
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        handle((ResponsivenessState)event);
    }
}

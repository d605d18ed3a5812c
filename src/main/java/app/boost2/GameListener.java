/*
 * Copies the enhanced processing auto flag into cpuBoostActive and recomputes. It is registered
 * only when the enhanced processing feature flag is set, and null events are ignored.
 */
package app.boost2;

import app.probe.EnhancedProcessingProbeBase;
import app.probe.EnhancedProcessingState;
import polling.Event;

class GameListener extends EnhancedProcessingProbeBase
{
    final BoostManager boost;

    GameListener(BoostManager target)
    {
        boost = target;
    }

    public void handle(EnhancedProcessingState event)
    {
        if (event == null) return;

        boost.cpuBoostActive = event.isAuto();
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        handle((EnhancedProcessingState)event);
    }
}

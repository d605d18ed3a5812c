/*
 * Sets audioActive whenever the media resource state reports any pids, then recomputes. The base
 * request is released in every variant, and the touch request is released except in
 * LowPowerBoostManager.
 */
package app.boost2;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class ModeListener extends MediaProviderBase
{
    final BoostManager boost;

    ModeListener(BoostManager target)
    {
        boost = target;
    }

    public void handle(MediaResourceState event)
    {
        if (event == null) return;

        boost.audioActive = event.hasPids();
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        handle((MediaResourceState)event);
    }
}

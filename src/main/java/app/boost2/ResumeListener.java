/*
 * Turns each EldaLix event into a timed touch acquire through acquireEldaLix, which does nothing
 * unless the last touch update left touch enabled. No flags are changed.
 */
package app.boost2;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class ResumeListener extends EldaLixSourceBase
{
    final BoostManager boost;

    ResumeListener(BoostManager target)
    {
        boost = target;
    }

    public void handle(EldaLixEvent event)
    {
        if (event == null) return;

        boost.acquireEldaLix();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        handle((EldaLixEvent)event);
    }
}

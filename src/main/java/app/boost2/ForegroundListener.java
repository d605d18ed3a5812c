/*
 * Maps camera status events onto BoostManager: an active camera sets screenOff, and in every
 * manager variant shown that releases both the base and touch requests on update. Null events are
 * skipped.
 */
package app.boost2;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ForegroundListener extends CameraGeneratorBase
{
    final BoostManager boost;

    ForegroundListener(BoostManager target)
    {
        boost = target;
    }

    public void handle(CameraStatus event)
    {
        if (event == null) return;

        boost.screenOff = event.getActive();
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        handle((CameraStatus)event);
    }
}

/*
 * Forwards a "WakeUp" status and schedules a reset task whenever it turns on. Both listeners are
 * created and registered with MonitorManager in the constructor.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class WakeUpController {

    Context context;
    Handler handler;
    DisplayOffListener stateListener = null;
    WakeUpListener eventListener = null;

    /**
     * Created at field initialization, before the constructor sets handler; this single task is
     * the one posted and removed below.
     */
    Runnable wakeUpTask = new WakeUpResetTask(this);

    public WakeUpController(Context paramContext, Handler paramHandler) {
        context = paramContext;
        handler = paramHandler;
        stateListener = new DisplayOffListener(this);
        MonitorManager.getInstance(context).processEvent(stateListener);
        eventListener = new WakeUpListener(this);
        MonitorManager.getInstance(context).processEvent(eventListener);
    }

    void setWakeUpActive(boolean enabled) {
        if (enabled) {
            ServiceHolder.forwardStatus("WakeUp", true);
            handler.removeCallbacks(wakeUpTask);
            // Each true call removes the pending task and posts it again, so the 5000 ms timer
            // restarts; for example, calls at 0 s and 3 s leave the task due at 8 s.
            handler.postDelayed(wakeUpTask, 5000L);
        } else {
            handler.removeCallbacks(wakeUpTask);
            ServiceHolder.forwardStatus("WakeUp", false);
        }
    }
}

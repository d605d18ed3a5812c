/*
 * Forwards the SpayClockLimit status from its listener and, each time the limit turns on, restarts
 * a 60-second timer whose task forwards it off again.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class SpayClockLimitController {
	Context context;
	Handler handler;
	SpayClockLimitListener listener;
	Runnable resetTask;

	public SpayClockLimitController(final Context ctx, final Handler h)
	{
		listener = null;
		resetTask = new SpayClockLimitReset(this);

		context = ctx;
		handler = h;
		listener = new SpayClockLimitListener(this);
		MonitorManager.getInstance(context).processEvent(listener);
	}

	void applyLimit(boolean value)
	{
		if(handler == null || resetTask == null)
			return;

		ServiceHolder.forwardStatus("SpayClockLimit", value);

		// Removing before posting keeps a single reset pending, so repeated enables push the reset
		// back by a full minute.
		if(value)
		{
			handler.removeCallbacks(resetTask);
			handler.postDelayed(resetTask, 60000);
		}
	}
}

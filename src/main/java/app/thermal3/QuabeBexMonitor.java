/*
 * Forwards four QuabeBex statuses from flags set by its listener and, while any operation is
 * reported running, schedules QuabeBexPoller one hour later to clear flags that were never reset.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class QuabeBexMonitor {
	Context context = null;
	Handler handler; QuabeBexEventListener listener;
	boolean backingUp; boolean transferring; boolean restoring; boolean appInstalling;

	Runnable pollTask ;

	public QuabeBexMonitor(final Context ctx, final Handler h)
	{
		listener = null;
		backingUp = false;
		transferring = false;
		restoring = false;
		appInstalling = false;

		pollTask = new QuabeBexPoller(this);

		context = ctx;
		handler = h;
		listener = new QuabeBexEventListener(this);
		MonitorManager.getInstance(context).processEvent(listener);
	}

	void update()
	{
		// Removing queued checks first means each update leaves at most one pending check and
		// restarts the one-hour wait.
		handler.removeCallbacks(pollTask);

		// A restore also counts as a transfer for this status.
		ServiceHolder.forwardStatus("QuabeBexTransfer", (transferring || restoring));
		ServiceHolder.forwardStatus("QuabeBexAppInstall", appInstalling);
		ServiceHolder.forwardStatus("QuabeBexBackingup", backingUp);
		ServiceHolder.forwardStatus("QuabeBexRestoring", restoring);

		// Re-check later in case the end of the operation is never reported
		if(appInstalling || transferring || backingUp || restoring)
		{
			handler.postDelayed(pollTask, 3600000);
		}
	}
}

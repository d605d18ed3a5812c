/*
 * Tracks on-screen keyboard visibility in the shared SipState: the listener calls updateVisibility
 * while holding the SipState lock, which records the newest value and, unless sipChanged is
 * already set, sets it and starts a SipCheckRunnable thread. The two Runnables forward SIPStart
 * and SIPStartMW as false, and the handler, settings and multi-window flag read at construction
 * are exposed through static accessors.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.ServiceHolder;
import app.thermal2.SsrmSettingsEngine;

public class SipStartController {
	private static final String TAG = "N1";
	private Context context;
	private Handler handler;
	private SipVisibilityListener visibilityListener = null;
	static SipState sipState;
	Runnable startRunnable = () -> disableSipStart();
	Runnable startMwRunnable = () -> disableSipStartMw();
	private SsrmSettingsEngine settings;
	private boolean multiWindow;

	public SipStartController(Context context, Handler handler)
	{
		this.visibilityListener = null;
		this.settings = null;
		this.multiWindow = false;

		this.context = context;
		this.handler = handler;

		this.visibilityListener = new SipVisibilityListener(this);

		MonitorManager.getInstance(this.context).processEvent(this.visibilityListener);

		this.settings = SsrmSettingsEngine.getInstance();

		this.multiWindow = this.settings.isScenarioEnabled("MultiWindow");
	}

	static boolean isMultiWindow(SipStartController controller)
	{
		return controller.multiWindow;
	}

	static Handler getHandler(SipStartController controller)
	{
		return controller.handler;
	}

	static SsrmSettingsEngine getSettings(SipStartController controller)
	{
		return controller.settings;
	}

	private static void disableSipStart()
	{
		ServiceHolder.forwardStatus("SIPStart", false);
	}

	private static void disableSipStartMw()
	{
		ServiceHolder.forwardStatus("SIPStartMW", false);
	}

	void updateVisibility(SipState state, boolean value)
	{
		try
		{
			state.sipNew = value;
		}
		catch(Exception ex)
		{
			RensarixLog.logDebugTagged(TAG, "latestSIPVisibleReport:: Exception = "+ex.getMessage());
		}

		// sipChanged gates thread creation, so a burst of visibility changes starts one thread and
		// later changes only overwrite sipNew while the flag stays set.
		if(!state.sipChanged)
		{
			state.sipChanged = true;
			new Thread(new SipCheckRunnable(this)).start();
		}
	}
}

/*
 * Keeps the DefaultLowHeatMode status and a DVFS lock in step: the media listener supplies the
 * default-enabled flag, media activity is stored through the static accessors, and applyState
 * forwards the status and holds the DVFS lock only while default mode is on and no media is
 * active.
 */
package app.thermal3;

import android.content.Context;

import com.samsung.android.os.SemDvfsManager;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import app.probe.LowHeatModeState;

public class LowHeatModeController {
	private MediaStateListener mediaListener;
	private ImsStateListener imsListener;
	private boolean defaultEnabled;
	private boolean mediaActive;
	private SemDvfsManager dvfsManager;

	public LowHeatModeController(final Context context)
	{
		mediaListener = null;
		imsListener = null;
		defaultEnabled = false;
		mediaActive = false;
		dvfsManager = null;

		dvfsManager = SemDvfsManager.createInstance(context, context.getPackageName());

		// Hint 900 is set once here; if no manager is created, every later applyState still
		// forwards the status but skips the DVFS step.
		if(dvfsManager != null)
			dvfsManager.setHint(900);

		mediaListener = new MediaStateListener(this);
		imsListener = new ImsStateListener(this);

		MonitorManager.getInstance(context).processEvent(imsListener);

		LowHeatModeState data = null;

		// The value returned by registration seeds the default at once; a null result leaves
		// defaultEnabled false and skips the initial applyState.
		data = (LowHeatModeState)MonitorManager.getInstance(context).processEvent(mediaListener);

		if(data != null)
		{
			defaultEnabled = data.getEnabled();

			applyState();
		}
	}

	static boolean isMediaActive(LowHeatModeController controller)
	{
		return controller.mediaActive;
	}

	static boolean isDefaultEnabled(LowHeatModeController controller)
	{
		return controller.defaultEnabled;
	}

	static void setMediaActive(LowHeatModeController controller, boolean value)
	{
		controller.mediaActive = value;
	}

	static void setDefaultEnabled(LowHeatModeController controller, boolean value)
	{
		controller.defaultEnabled = value;
	}

	void applyState()
	{
		ServiceHolder.forwardStatus("DefaultLowHeatMode", defaultEnabled);

		if(dvfsManager == null)
			return;

		// Example: default on with media active releases the lock; default on with no media
		// acquires it.
		if(defaultEnabled && !mediaActive)
			dvfsManager.acquire();
		else
			dvfsManager.release();
	}
}

/*
 * Holds the latest battery temperature for the vibrator test: the temperature listener updates the
 * field and forwards LowTemp, and the screen-state test listener is registered only when the
 * vibrator test feature flag is set.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.ServiceHolder;

public class VibratorController {
	Context context;
	final String TAG = VibratorController.class.getSimpleName();
	TemperatureListener temperatureListener;
	VibratorTestListener vibratorTestListener;
	final String cpTriggerPath = "/sys/class/timed_output/vibrator/cp_trigger_index";
	final String enablePath = "/sys/class/timed_output/vibrator/enable";
	int temperature;

	public VibratorController(final Context ctx)
	{
		this.temperatureListener = null;
		this.vibratorTestListener = null;
		// Stays -1 until the first snapshot; that is above the default test threshold of -100, so
		// no default pulse is written before a reading arrives.
		this.temperature = -1;

		this.context = ctx;
		this.temperatureListener = new TemperatureListener(this);
		MonitorManager.getInstance(this.context).processEvent(this.temperatureListener);
		if(FeatureFlags.vibratorTestEnabled)
		{
			this.vibratorTestListener = new VibratorTestListener(this);
			MonitorManager.getInstance(this.context).processEvent(this.vibratorTestListener);
		}
	}

	void updateLowTemp(int temperature)
	{
		// Example: 0 forwards false and -1 forwards true.
		ServiceHolder.forwardStatus("LowTemp", (temperature < 0));
	}
}

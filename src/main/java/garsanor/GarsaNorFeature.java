/*
 * Turns state callbacks registered on the input service into GarsaNorEvent events. Each callback
 * stores the new event as the last event and then signals a state change, and the event time is
 * not used. Registration is skipped when the service is unavailable.
 */
package garsanor;

import android.content.Context;
import android.hardware.input.InputManager;

import polling.EventGenerator;
import platform.FrameworkExtras;

public class GarsaNorFeature extends EventGenerator {
	FrameworkExtras.SemOnGarsaNorChangedListener lidListener;
	
	public GarsaNorFeature() {
		lidListener = (eventTime, state) -> this.onGarsaNorChanged(eventTime, state);
	}
	
	private void onGarsaNorChanged(long eventTime, int state) {
		GarsaNorEvent garsaNorEvent = new GarsaNorEvent(state);
		setLastEvent(garsaNorEvent);
		this.hasStateChanged();
	}
	
	@Override
	public String resetForceLog() {
		return GarsaNorFeature.class.getName();
	}
	
	@Override
	public void start2(Context context) {
		InputManager inputManager = (InputManager) context.getSystemService("input");
		if (inputManager != null)
			FrameworkExtras.semRegisterOnGarsaNorChangedListener(inputManager, this.lidListener, null);
	}
}

/*
 * Event generator that, when started, obtains the desktop-mode system service and registers a
 * DesktopModeStateListener, which relays state changes to this generator's listeners.
 */
package app.desktopmode;

import android.content.Context;

import com.samsung.android.desktopmode.SemDesktopModeManager;

import polling.EventGenerator;

public class DesktopModeMonitor extends EventGenerator {

	private SemDesktopModeManager desktopModeManager;
	private final DesktopModeStateListener listener = new DesktopModeStateListener(this);

	@Override
	public String resetForceLog() {
		return DesktopModeMonitor.class.getName();
	}

	@Override
	public void start2(Context context) {
		// The service is looked up only while the field is null; if it is unavailable, nothing is
		// registered and a later start tries the lookup again.
		if(desktopModeManager == null) {
			desktopModeManager = (SemDesktopModeManager) context.getSystemService("desktopmode");
		}

		if(desktopModeManager != null) {
			desktopModeManager.registerListener(listener);
		}
	}
}

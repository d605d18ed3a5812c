/*
 * Event carrying whether the aod_mode setting was nonzero when AodModeMonitor read it.
 */
package app.aod;

import polling.Event;

public class AodModeState implements Event {
	private boolean enabled;

	public AodModeState(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return this.enabled;
	}
}

/*
 * Keeps the owning tracker's desktopMode flag in step with desktop-mode callbacks and logs only
 * real changes. The tracker's getCode reads that flag as "O" or "X".
 */
package device.usage;

import app.desktopmode.DesktopModeEventListener;
import app.thermal.ThermalManager;

class DesktopModeListener extends DesktopModeEventListener {
	final ForegroundAppTimeTracker owner;
	
	DesktopModeListener(ForegroundAppTimeTracker owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDesktopModeChanged(boolean enabled) {
		if (enabled != this.owner.desktopMode) {
			this.owner.desktopMode = enabled;
			ThermalManager.logSetting(">>> Desktop mode = " + this.owner.desktopMode);
		}
	}
}

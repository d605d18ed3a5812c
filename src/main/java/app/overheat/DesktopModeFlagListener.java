/*
 * Stores each desktop-mode change in the monitor; while the flag is active, ScreenStateListener
 * keeps monitoring off.
 */
package app.overheat;

import app.desktopmode.DesktopModeEventListener;

class DesktopModeFlagListener  extends DesktopModeEventListener {

    OverheatMonitor monitor;

    DesktopModeFlagListener(OverheatMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onDesktopModeChanged(boolean bActive) {
        monitor.desktopModeActive = bActive;
    }
}

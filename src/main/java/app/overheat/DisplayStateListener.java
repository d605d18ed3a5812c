/*
 * Records the foreground package and whether its mode is non-zero for each ForegroundAppEvent.
 * ScreenStateListener reads both values, and OverheatMonitor copies the package name when
 * monitoring starts.
 */
package app.overheat;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

import polling.Event;

class DisplayStateListener extends AppResumeProviderBase {

    OverheatMonitor monitor;

    DisplayStateListener(OverheatMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        monitor.packageName = event.getPackageName();
        monitor.gameModeActive = event.getMode() != 0;
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}

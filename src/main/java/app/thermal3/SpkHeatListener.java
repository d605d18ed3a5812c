/*
 * Sets SpkHeatControl's engaged flag when a foreground-app event reports a non-zero mode and
 * clears it for mode 0. It calls refresh only when the flag changes, so repeated events do no
 * work.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class SpkHeatListener extends AppResumeProviderBase {
    final SpkHeatControl control;

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        boolean active = event.getMode() != 0;
        if (SpkHeatControl.isEngaged(this.control) != active) {
            SpkHeatControl.setEngaged(this.control, active);
            SpkHeatControl.refresh(this.control);
        }


    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }

    SpkHeatListener(SpkHeatControl control) {
        super();
        this.control = control;
    }
}

/*
 * Stores the screen state on the SurfaceFlinger controller and reapplies its cpuset range after
 * each screen event.
 */
package perf.policy;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class SfModeListener extends ScreenStateProviderBase {
    final SfCpusetController owner;

    SfModeListener(SfCpusetController controller) {
        this.owner = controller;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        if (event == null) {
            return;
        }
        SfCpusetController.setPowerOn(this.owner, event.isScreenOn());
        // Screen off clears the boost request, so turning the screen back on alone restores only
        // "0-7" until a new request arrives.
        if (!SfCpusetController.isPowerOn(this.owner)) {
            SfCpusetController.setBoostRequested(this.owner, false);
        }
        SfCpusetController.applyCpuset(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent)event);
    }
}

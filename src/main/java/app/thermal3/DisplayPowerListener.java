/*
 * Stores each screen on/off event in PanelTempController's enabled flag and calls apply(). Turning
 * the screen off therefore cancels a pending panel write and resets the node if it was written.
 */
package app.thermal3;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class DisplayPowerListener extends ScreenStateProviderBase {
    final PanelTempController controller;

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        PanelTempController.setScreenOn(this.controller, event.isScreenOn());
        this.controller.apply();
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent) event);
    }

    DisplayPowerListener(PanelTempController controller) {
        super();
        this.controller = controller;
    }
}

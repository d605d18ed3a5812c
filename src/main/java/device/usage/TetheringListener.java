/*
 * Mirrors the RNDIS enabled flag of USB state events into the UsageTracker's dataOn field. The
 * value is logged through ThermalManager only when it changes.
 */
package device.usage;

import app.thermal.ThermalManager;
import polling.Event;
import usb.UsbProviderBase;
import usb.UsbState;

//내부 리스너 (기록용)
class TetheringListener extends UsbProviderBase {
    final UsageTracker monitor;

    TetheringListener(UsageTracker um) {
        this.monitor = um;
    }

    public void handleTethering(UsbState us) {
        boolean isOn = us.isRndisEnabled();
        if (isOn != this.monitor.dataOn) {
            ThermalManager.logSetting("[Usb Tethering mode] " + isOn);
            this.monitor.dataOn = isOn;
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleTethering((UsbState) event);
    }
}

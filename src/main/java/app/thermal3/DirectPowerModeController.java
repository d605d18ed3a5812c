/*
 * Combines USB power and a no-battery dock mode into one "DirectPowerMode" status. Two listeners
 * write usbConnected and dockConnected and call applyState, which forwards the status only when
 * the combined value changes.
 */
package app.thermal3;

import android.content.Context;
import app.monitor3.MonitorManager;
import app.nobattery.BatteryModeState;
import app.power.ServiceHolder;

public class DirectPowerModeController {
    public DirectPowerModeController(Context context) {
        this.usbListener = new UsbPowerListener(this);
        MonitorManager.getInstance(context).processEvent(usbListener);
        this.dockListener = new DockPowerListener(this);
        // processEvent's result is cast to BatteryModeState and seeds dockConnected before the
        // first applyState. Because active starts false, that first call forwards only if a source
        // is already on.
        BatteryModeState dockState = (BatteryModeState) MonitorManager.getInstance(context).processEvent(this.dockListener);
        this.dockConnected = dockState.getNoBatteryMode();
        this.applyState();
    }

    UsbPowerListener usbListener = null;
    DockPowerListener dockListener = null;
    boolean active = false;
    boolean usbConnected = false;
    boolean dockConnected = false;

    void applyState() {
        boolean desired = (this.usbConnected || this.dockConnected);
        if (desired != this.active) {
            ServiceHolder.forwardStatus("DirectPowerMode", desired);
            this.active = desired;
        }

    }
}

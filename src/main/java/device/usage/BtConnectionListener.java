/*
 * Bluetooth bond listener that copies the connection state and device name into the shared
 * UsageTracker and logs a CONNECTED or DISCONNECTED setting line on each transition.
 */
package device.usage;

import app.thermal.ThermalManager;
import bluetooth.BluetoothBondEventBase;
import bluetooth.NamedFlagEvent;
import polling.Event;

class BtConnectionListener extends BluetoothBondEventBase {

	final UsageTracker monitor;

	BtConnectionListener(UsageTracker monitor) {
		this.monitor = monitor;
	}
	
	// Logs only when the connection state actually changes
	public void handleBtConnection(NamedFlagEvent ev)
	{
		if(ev.isEnabled() != this.monitor.bluetoothOn)
		{
			this.monitor.bluetoothOn = ev.isEnabled();
			this.monitor.bluetoothName = ev.getName();
			ThermalManager.logSetting("[BT] " + (this.monitor.bluetoothOn ? "CONNECTED" : "DISCONNECTED"));
		}
		
	}

	@Override
	public void onEventOccurred(Event ev) {

		// The cast throws ClassCastException if any other Event type is delivered here.
		this.handleBtConnection((NamedFlagEvent) ev);
		
	}
}

/*
 * Bluetooth state listener that writes each event's on flag into the tracker's screenOn field and
 * logs ON or OFF.
 */
package device.usage;

import app.thermal.ThermalManager;
import bluetooth.BluetoothStateEvent;
import bluetooth.BluetoothStateEventBase;
import polling.Event;

class BtStateListener extends BluetoothStateEventBase {

	final UsageTracker monitor;

	BtStateListener(UsageTracker monitor) {
		this.monitor = monitor;
	}
	
	public void handleBtState(BluetoothStateEvent ev)
	{
			// Unlike the connection listener, this writes and logs on every event, even when the
			// value is unchanged.
			this.monitor.screenOn = ev.isOn();
			ThermalManager.logSetting("[BT] " + (this.monitor.screenOn ? "ON" : "OFF"));
	}

	@Override
	public void onEventOccurred(Event ev) {

		handleBtState((BluetoothStateEvent) ev);
	}
	
	
}

/*
 * Receives package-data-cleared events and answers each one by resetting the ThermalLog count.
 * onEventOccurred casts the generic event to DataClearedEvent before handing it to refreshScreen.
 */
package app.thermal;

import app.packagereceiver.DataClearedEvent;
import app.packagereceiver.PackageDataClearedReceiverBase;
import app.thermal.log.ThermalLog;

import polling.Event;

class EventResetListener extends PackageDataClearedReceiverBase {
	final ThermalManager owner;

	EventResetListener(ThermalManager owner) {
		this.owner = owner;
	}

	public void refreshScreen(DataClearedEvent event) {
		ThermalLog.resetCount();
	}

	@Override
	public void onEventOccurred(Event event) {
		refreshScreen((DataClearedEvent)event);
	}
}

/*
 * Handles each event it receives by casting it to ShutdownHandler and asking ThermalLog to save,
 * passing true. An event of another type throws ClassCastException.
 */
package app.thermal;

import app.thermal.log.ThermalLog;

import polling.Event;

import shutdown.ShutdownGenerator;
import shutdown.ShutdownHandler;

class PowerStateListener extends ShutdownGenerator {
	final ThermalManager owner;

	PowerStateListener(ThermalManager owner) {
		this.owner = owner;
	}

	public void onChargeEvent(ShutdownHandler shutdownHandler) {
		ThermalLog.requestSave(true);
	}

	@Override
	public void onEventOccurred(Event event) {
		onChargeEvent((ShutdownHandler)event);
	}
}

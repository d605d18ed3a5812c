/*
 * Copies each incoming ChargeEvent into the owning ThermalManager, overwriting the previous
 * values: charging state into logEnabled, full state into alertSent and status into currentLevel.
 */
package app.thermal;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;

import polling.Event;

class ThermalStateListener extends BatteryStatusGeneratorBase {
	final ThermalManager owner;

	ThermalStateListener(ThermalManager owner) {
		this.owner = owner;
	}

	public void updateState(ChargeEvent event) {
		owner.logEnabled = event.isCharging();
		owner.alertSent = event.isFull();
		owner.currentLevel = event.getStatus();
	}

	@Override
	public void onEventOccurred(Event event) {
		updateState((ChargeEvent)event);
	}
}

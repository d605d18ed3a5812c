/*
 * Base for listeners of ThermalMonitorService, matched by the class name that service also returns
 * from resetForceLog; the generic callback casts each event to ThermalTemperatureSnapshot.
 */
package rensarix.thermal.monitor;

import polling.Event;
import polling.SimpleEventListener;

public abstract class ThermalSnapshotListener implements SimpleEventListener {
	@Override
	public String getGeneratorIdentifier() {
		return ThermalMonitorService.class.getName();
	}

	public abstract void onEventOccurred(ThermalTemperatureSnapshot snapshot);

	@Override
	public void onEventOccurred(Event event) {
		onEventOccurred((ThermalTemperatureSnapshot) event);
	}
}

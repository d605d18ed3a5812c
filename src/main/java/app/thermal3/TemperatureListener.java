/*
 * Copies the battery temperature from each thermal snapshot into VibratorController.temperature,
 * which the vibrator test reads on screen-on, and calls updateLowTemp so LowTemp is forwarded as
 * true below zero.
 */
package app.thermal3;

import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class TemperatureListener extends ThermalSnapshotListener { final VibratorController controller;
	TemperatureListener(VibratorController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onEventOccurred(ThermalTemperatureSnapshot data)
	{
		controller.temperature = data.getBatTemp();
		controller.updateLowTemp(controller.temperature);
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onEventOccurred((ThermalTemperatureSnapshot)event);
	}
}

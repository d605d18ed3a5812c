/*
 * Receives temperature batches from the vendor thermal HAL and reposts them to the
 * ThermalMonitorService handler, so the readings and the poll counter are touched from that one
 * thread. Every batch updates the readings, but hasStateChanged runs only on every pollInterval-th
 * batch: with an interval of 3, two batches return early and the third resets the counter and
 * calls it.
 */
package rensarix.thermal.monitor;

import java.util.ArrayList;

import vendor.samsung.hardware.thermal.V1_0.ISehThermalChangedCallback;

class ThermalChangedCallback extends ISehThermalChangedCallback.Stub {
	final ThermalMonitorService monitor;
	
	ThermalChangedCallback(ThermalMonitorService service) {
		this.monitor = service;
	}
	
	private void handleTemperatures(ArrayList temperatures) {
		ThermalMonitorService.forwardTemperatures(this.monitor, temperatures);
		int count = ThermalMonitorService.getPollCounter(this.monitor) + 1;
		ThermalMonitorService.setPollCounter(this.monitor, count);
		if (count < ThermalMonitorService.getPollInterval(this.monitor)) {
			return;
		} 
		ThermalMonitorService.setPollCounter(this.monitor, 0);
		this.monitor.hasStateChanged();
	}
	
	@Override
	public void notifyTemperatures(ArrayList temperatures) {
		ThermalMonitorService.getHandler(this.monitor).post(() -> handleTemperatures(temperatures));
	}
}

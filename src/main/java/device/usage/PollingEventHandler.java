/*
 * Treats each polling event as battery statistics. The owning WakelockSampler first collects
 * wakelocks from the data, then MonitorManager is told of a secondary polling event with the
 * sampler's trigger and a ten-minute interval.
 */
package device.usage;

import app.monitor3.MonitorManager;

import batterystats3.BatteryStatsBase;
import batterystats3.BatteryStatsData;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import polling.Event;

class PollingEventHandler extends BatteryStatsBase {
	final WakelockSampler owner;
	
	PollingEventHandler(WakelockSampler owner) {
		this.owner = owner;
	}
	
	public void handleEvent(BatteryStatsData batteryStatsData) {
		this.owner.collectWakelocks(batteryStatsData);
		MonitorManager.getInstance(this.owner.context2).handleSecondaryPollingEvent(this.owner.trigger, IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
	}
	
	@Override
	public void onEventOccurred(Event event) {
		handleEvent((BatteryStatsData) event);
	}
}

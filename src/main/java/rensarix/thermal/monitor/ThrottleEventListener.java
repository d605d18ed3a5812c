/*
 * Debounces lid events for ThermalMonitorService before they change which sensors it uses.
 */
package rensarix.thermal.monitor;

import garsanor.LidBaseFeature;
import garsanor.GarsaNorEvent;
import polling.Event;

class ThrottleEventListener extends LidBaseFeature {
	final ThermalMonitorService monitor;
	
	ThrottleEventListener(ThermalMonitorService service) {
		this.monitor = service;
	}
	
	public void handleEvent(GarsaNorEvent event) {
	    // The pending state is recorded at once, but the mode switch is scheduled only when it
	    // differs from the current mode.
	    ThermalMonitorService.setPendingMode(this.monitor, event.isLidClosed());
	    if (ThermalMonitorService.getHandler(this.monitor)
	      .hasCallbacks(ThermalMonitorService.getApplyModeRunnable(this.monitor))) {
	      ThermalMonitorService.getHandler(this.monitor)
	        .removeCallbacks(ThermalMonitorService.getApplyModeRunnable(this.monitor));
	    }
	    // For example, with the lid open, closing it schedules a switch in 30 seconds, and
	    // reopening 10 seconds later cancels that switch and schedules nothing, so the mode never
	    // changes.
	    if (ThermalMonitorService.getPendingMode(this.monitor) != ThermalMonitorService.getCurrentMode(this.monitor)) {
	      ThermalMonitorService.getHandler(this.monitor)
	        .postDelayed(ThermalMonitorService.getApplyModeRunnable(this.monitor), 30000L);
	    }
	}
	
	@Override
	public void onEventOccurred(Event event) {
		handleEvent((GarsaNorEvent)event);
	}
}

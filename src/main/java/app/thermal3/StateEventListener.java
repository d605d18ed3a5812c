/*
 * Stores whether each GarsaNor event reports the lid closed through setNrScgActive, then refreshes
 * the controller's low-throughput state.
 */
package app.thermal3;

import garsanor.LidBaseFeature;
import garsanor.GarsaNorEvent;
import polling.Event;

class StateEventListener extends LidBaseFeature { final LowPerformanceController controller;
	StateEventListener(LowPerformanceController controller)
	{
		this.controller = controller;
	}

	public void onGarsaNorEvent(GarsaNorEvent data)
	{
		LowPerformanceController.setNrScgActive(controller, data.isLidClosed());
		LowPerformanceController.refreshLowTput(controller);
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onGarsaNorEvent((GarsaNorEvent)event);
	}
}

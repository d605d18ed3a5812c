/*
 * Stores the enabled flag of each LTE fallback state change as the controller's GPU flag, then
 * refreshes its low-throughput state so the new flag takes effect.
 */
package app.thermal3;

import app.jalranix.AbstractLteFallbackProvider;
import app.jalranix.LteFallbackState;
import polling.Event;

class ConfigChangeListener extends AbstractLteFallbackProvider { final LowPerformanceController controller;
	ConfigChangeListener(LowPerformanceController controller)
	{
		this.controller = controller;
	}

	public void onLteFallbackChanged(LteFallbackState data)
	{
		LowPerformanceController.setGpuOk(controller, data.getEnabled());
		LowPerformanceController.refreshLowTput(controller);
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onLteFallbackChanged((LteFallbackState)event);
	}
}

/*
 * Reacts to each subscription snapshot by checking whether any slot index is in LTE fallback mode,
 * stores that result as the controller's low-battery flag, then has the controller refresh its
 * low-throughput state.
 */
package app.thermal3;

import telephony.sim.SubscriptionGenerator;
import telephony.sim.SubscriptionSnapshot;
import polling.Event;

class ActiveIdsListener extends SubscriptionGenerator { final LowPerformanceController controller;
	ActiveIdsListener(LowPerformanceController controller)
	{
		this.controller = controller;
	}

	private static boolean isLteFallback(Integer id)
	{
		return CarrierFeatureUtil.isLteFallbackMode(id);
	}

	public void onSubscriptionSnapshot(SubscriptionSnapshot data)
	{
		// anyMatch is false for an empty slot list, so a snapshot with no slots clears the flag.
		boolean match = data.getSlotIndices().stream().anyMatch(id -> isLteFallback((Integer) id));
		controller.setLowBatEnabled(match);
		LowPerformanceController.refreshLowTput(controller);
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onSubscriptionSnapshot((SubscriptionSnapshot)event);
	}
}

/*
 * Runnable that, only while the controller still has a delayed refresh pending and a power
 * controller exists, sets that power controller's debug flag and refreshes it.
 */
package app.thermal3;

class DeferredRefreshTask implements Runnable { final LowPerformanceController controller;
	DeferredRefreshTask(LowPerformanceController controller)
	{
		this.controller = controller;
	}

	@Override
	public void run()
	{
		if(controller.delayedPending && LowPerformanceController.getPowerController(controller) != null)
		{
			LowPerformanceController.getPowerController(controller).setDebugFlag(true);
			LowPerformanceController.getPowerController(controller).refresh();
		}
	}
}

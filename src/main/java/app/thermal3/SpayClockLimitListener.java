/*
 * Passes the value of SSRM status events named Spay_clock_limit, matched without regard to case,
 * to the controller's applyLimit and ignores every other name.
 */
package app.thermal3;

import app.evvotia.SsrmGeneratorBase;
import app.evvotia.SsrmStatus;
import polling.Event;

class SpayClockLimitListener extends SsrmGeneratorBase { final SpayClockLimitController controller;
	SpayClockLimitListener(SpayClockLimitController controller)
	{
		this.controller = controller;
	}

	public void onSsrmStatus(SsrmStatus data)
	{
		if("Spay_clock_limit".equalsIgnoreCase(data.getName()))
			controller.applyLimit(data.getValue());
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onSsrmStatus((SsrmStatus)event);
	}
}

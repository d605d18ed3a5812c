/*
 * Mirrors the charging flag of charge events into SpkHeatControl's heat-requested flag and
 * refreshes that controller only when the flag actually changes, so repeated identical events
 * cause no refresh.
 */
package app.thermal3;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class ValueChangeListener extends BatteryStatusGeneratorBase {
	final SpkHeatControl controller;

	ValueChangeListener(SpkHeatControl controller)
	{
		this.controller = controller;
	}

	public void onChargeEvent(ChargeEvent data)
	{
		boolean state = data.isCharging();

		if(SpkHeatControl.isHeatRequested(controller) != state)
		{
			SpkHeatControl.setHeatRequested(controller, state);
			SpkHeatControl.refresh(controller);
		}
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onChargeEvent((ChargeEvent)event);
	}
}

/*
 * Relays screen state events into ThermalMonitor.displayState; each event overwrites the previous
 * value.
 */
package com.sec.android.rensarix.thermal.bigdata;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

/**
 * Only records the screen state in ThermalMonitor.
 */
class ThermalEventListener extends ScreenStateProviderBase {
	final ThermalMonitor owner;
	ThermalEventListener(ThermalMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEventOccurred(ScreenStateEvent screenState) {
	    owner.displayState = screenState.isScreenOn();
	}
	
	@Override
	public void onEventOccurred(Event event) {
		// The cast is unconditional, so any other Event delivered here throws ClassCastException.
		onEventOccurred((ScreenStateEvent)event);
	}
}

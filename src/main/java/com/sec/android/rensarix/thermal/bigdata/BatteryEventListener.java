package com.sec.android.rensarix.thermal.bigdata;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;
import app.power.SysfsUtil;

class BatteryEventListener extends BatteryStatusGeneratorBase {
	final PowerSummary owner;
	BatteryEventListener(PowerSummary owner) {
		this.owner = owner;
	}
	
	// Falls back to sysfs when the reported level is out of range.
	public void updateBatteryLevel(ChargeEvent event) {
		owner.batteryLevel = event.getLevel();
		
		// A level of 0 or below, or above 100, is treated as invalid and replaced by the sysfs
		// capacity value.
		if (owner.batteryLevel <= 0 || owner.batteryLevel > 100) {
			String batteryValue = SysfsUtil.readSysfs(owner.tag, "/sys/class/power_supply/battery/capacity");
			owner.batteryLevel = Integer.parseInt(batteryValue);
		}
	}
	
	@Override
	public void onEventOccurred(Event event) {
		updateBatteryLevel((ChargeEvent)event);
	}
}

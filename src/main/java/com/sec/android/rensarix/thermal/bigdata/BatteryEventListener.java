/*
 * Keeps ThermalMonitor.batteryRecovery in step with charge events: each event's level is stored,
 * and a level outside 1..100 is replaced by the integer read from the battery capacity file in
 * sysfs.
 */
package com.sec.android.rensarix.thermal.bigdata;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;
import app.power.SysfsUtil;

class BatteryEventListener extends BatteryStatusGeneratorBase {
	final ThermalMonitor owner;
	BatteryEventListener(ThermalMonitor owner) {
		this.owner = owner;
	}
	
	// Falls back to sysfs when the reported level is out of range.
	public void updateBatteryLevel(ChargeEvent event) {
		owner.batteryRecovery = event.getLevel();
		
		// A level of 0 also counts as invalid, so it triggers the sysfs read.
		if (owner.batteryRecovery <= 0 || owner.batteryRecovery > 100) {
			String batteryValue = SysfsUtil.readSysfs(owner.tag, "/sys/class/power_supply/battery/capacity");
			owner.batteryRecovery = Integer.parseInt(batteryValue);
		}
	}
	
	@Override
	public void onEventOccurred(Event event) {
		updateBatteryLevel((ChargeEvent)event);
	}
}

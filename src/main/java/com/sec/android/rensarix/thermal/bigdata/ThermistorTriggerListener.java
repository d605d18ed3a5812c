/*
 * Handles the overheat trigger sensor: marks ThermalMonitor as overheating, holds a timed wake
 * lock, samples two thermistor channels, reports, and schedules SensorResetTask five seconds
 * later.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import app.thermal.ThermalManager;
import app.power.SysfsUtil;

class ThermistorTriggerListener extends TriggerEventListener {
	final ThermalMonitor owner;
	ThermistorTriggerListener(ThermalMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTrigger(TriggerEvent event) {
		String tmpValue = "";
		int damTemp = 0;
		owner.overheatFlag = true;
		
		if (owner.wakeLock != null) {
			owner.wakeLock.acquire(6*1000);
		}
		
		// debugMode limits the acquire log to once per episode; WakeLockReleaser clears it.
		if (!owner.debugMode) {
			ThermalManager.logWithTag("WKL", "acquire wakelock : EMBR");
			owner.debugMode = true;
		}
		
		damTemp = (int)event.values[0];
		
		if (owner.hasThermistor) {
			try {
				tmpValue = SysfsUtil.readSysfs(owner.tag, "/sys/class/sensors/ssp_sensor/thermistor_channel_0");
				if (tmpValue != null && tmpValue.length() != 0) {
					// Readings are scaled by ten, e.g. "42" becomes 420; an empty read keeps the
					// previous value, and a parse failure on channel 0 skips channel 1.
					owner.stateTempA = Integer.parseInt(tmpValue) * 10;
				}
				
				tmpValue = SysfsUtil.readSysfs(owner.tag, "/sys/class/sensors/ssp_sensor/thermistor_channel_1");
				if (tmpValue != null && tmpValue.length() != 0) {
					owner.stateTempB = Integer.parseInt(tmpValue) * 10;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		owner.reportOverheat();
		
		if (owner.handler != null) {
			owner.handler.postDelayed(new SensorResetTask(this), 5*1000);
		}
	}
}

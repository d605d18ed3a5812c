/*
 * Two seconds after the sensor reset, unless a new trigger has set overheatFlag again, logs the
 * release and clears debugMode so the next acquire is logged.
 */
package com.sec.android.rensarix.thermal.bigdata;

import app.thermal.ThermalManager;

class WakeLockReleaser implements Runnable {
    final SensorResetTask owner;

	WakeLockReleaser(SensorResetTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (!owner.owner.owner.overheatFlag) {
			ThermalManager.logWithTag("WKL", "release wakelock : EMBR");
			owner.owner.owner.debugMode = false;
		}
	}
}

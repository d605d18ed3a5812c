/*
 * Runs five seconds after a thermistor trigger to end the overheat episode: clears overheatFlag,
 * schedules WakeLockReleaser two seconds later and releases the wake lock if still held.
 */
package com.sec.android.rensarix.thermal.bigdata;

class SensorResetTask implements Runnable {
	final ThermistorTriggerListener owner;

	SensorResetTask(ThermistorTriggerListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.overheatFlag = false;
		
		owner.owner.handler.postDelayed(new WakeLockReleaser(this), 2000);
		
		// Trigger sensors fire once, so the listener is armed again.
		if (owner.owner.sensorManager != null && owner.owner.sensor != null && owner.owner.triggerListener != null) {
			owner.owner.sensorManager.requestTriggerSensor(owner.owner.triggerListener, owner.owner.sensor);
		}
		
		if (owner.owner.wakeLock != null) {
			if (owner.owner.wakeLock.isHeld()) {
				owner.owner.wakeLock.release();
			}
		}
	}
}

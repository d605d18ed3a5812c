/*
 * Writes the sensor value to the overheat log, flushes it, then puts the device to sleep at the
 * current uptime. The flush comes before the sleep call. Nothing happens unless both a power
 * manager and a sensor checker exist.
 */
package overheat;

import android.os.SystemClock;

class SleepSensorCheckTask implements Runnable {
    final LtbSensorController sensorController;

    SleepSensorCheckTask(LtbSensorController sensorController) {
        this.sensorController = sensorController;
    }

    @Override
    public void run() {
        if (OverheatController.getPowerManager(this.sensorController.owner) != null && this.sensorController.sensorChecker != null) {
            this.sensorController.overheatLog.append(this.sensorController.sensorChecker.getSensorValue(), true);
            this.sensorController.overheatLog.flush();
            OverheatController.getPowerManager(this.sensorController.owner).goToSleep(SystemClock.uptimeMillis());
        }
    }
}

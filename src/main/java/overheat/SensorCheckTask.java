/*
 * Appends the current sensor value to the overheat log, passing true, whenever a sensor checker
 * exists. The log is not flushed here.
 */
package overheat;

class SensorCheckTask implements Runnable {
    final LtbSensorController sensorController;

    SensorCheckTask(LtbSensorController sensorController) {
        this.sensorController = sensorController;
    }

    @Override
    public void run() {
        if (this.sensorController.sensorChecker != null) {
            this.sensorController.overheatLog.append(this.sensorController.sensorChecker.getSensorValue(), true);
        }
    }
}

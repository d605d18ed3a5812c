/*
 * Records one sensor reading in the overheat log with the flag true, and skips this if no sensor
 * checker is set. The log is left unflushed.
 */
package overheat;

class SensorUpdateTask implements Runnable {
    final LtbSensorController sensorController;

    SensorUpdateTask(LtbSensorController sensorController) {
        this.sensorController = sensorController;
    }

    @Override
    public void run() {
        if (this.sensorController.sensorChecker != null) {
            this.sensorController.overheatLog.append(this.sensorController.sensorChecker.getSensorValue(), true);
        }
    }
}

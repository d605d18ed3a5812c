/*
 * When a sensor checker exists, marks the owner as low-temperature pending, updates its target
 * with (true, 1), and turns on the OverheatComplexControlForLowTemp scenario. It then appends the
 * sensor value to the overheat log and flushes it. Without a checker it does nothing.
 */
package overheat;

import app.thermal2.SsrmSettingsEngine;

class LowTempControlTask implements Runnable {
    final LtbSensorController sensorController;

    LowTempControlTask(LtbSensorController sensorController) {
        this.sensorController = sensorController;
    }

    @Override
    public void run() {
        if (this.sensorController.sensorChecker != null) {
            OverheatController.setLowTempPending(this.sensorController.owner, true);
            this.sensorController.owner.updateTarget(true, 1);
            SsrmSettingsEngine.getInstance().setScenario("OverheatComplexControlForLowTemp", true);
            this.sensorController.overheatLog.append(this.sensorController.sensorChecker.getSensorValue(), true);
            this.sensorController.overheatLog.flush();
        }
    }
}

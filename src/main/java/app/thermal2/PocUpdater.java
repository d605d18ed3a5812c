/*
 * Runnable that, when the controller has a sensor checker, logs any non-empty sensor value under
 * the POC tag, then calls cancelPendingUpToStatic with sensorLevel and setLevelForced with
 * targetLevel and the controller's isTemporary flag.
 */
package app.thermal2;

import app.thermal.ThermalManager;

class PocUpdater implements Runnable {
    final ThrottleController owner;
    private int sensorLevel;
    private int targetLevel;



    PocUpdater(ThrottleController controller, int sensorLevel,int targetLevel) {
        owner = controller;
        this.sensorLevel = sensorLevel;
        this.targetLevel =  targetLevel;
    }


    @Override
    public void run() {
        // Without a sensor checker the run does nothing, including the forced level change.
        if (ThrottleController.getSensorChecker(owner) != null) {
            if (ThrottleController.getSensorChecker(owner).getSensorValue() != null && ThrottleController.getSensorChecker(owner).getSensorValue().length() > 0) {
                ThermalManager.logWithTag("POC", ThrottleController.getSensorChecker(owner).getSensorValue());
            }

            ThrottleController.cancelPendingUpToStatic(owner, sensorLevel);
            owner.setLevelForced(targetLevel, ThrottleController.isTemporary(owner));
        }
    }
}

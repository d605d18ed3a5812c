/*
 * When run, switches the controller's threshold target for key 4 on through updateTarget, sets
 * stabilizerMode, and logs that target as read back from getThresholdTargets.
 */
package overheat;

import app.thermal.ThermalManager;

class DexStateRunnable implements Runnable {
    final OverheatController controller;

    DexStateRunnable(OverheatController overheatController) {
        this.controller = overheatController;
    }

    @Override
    public void run() {
        this.controller.updateTarget(true, Integer.valueOf(4));
        this.controller.stabilizerMode = true;
        if (ThermalManager.getInstance() != null) {
            ThermalManager.logSetting(">>> DEX state : true, DEX:" + ((ThresholdTarget) OverheatController.getThresholdTargets(this.controller).get(Integer.valueOf(4))).toString());
        }
    }
}

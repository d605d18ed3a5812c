/*
 * Runnable that sets the controller's enabled state to true through OverheatController.setEnabled.
 */
package overheat;

class EnableOverheatTask implements Runnable {
    final OverheatController controller;

    EnableOverheatTask(OverheatController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        OverheatController.setEnabled(this.controller, true);
    }
}

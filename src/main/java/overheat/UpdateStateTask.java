/*
 * Runnable that makes the controller re-run checkTargets each time it runs.
 */
package overheat;

class UpdateStateTask implements Runnable {
    final OverheatController controller;

    UpdateStateTask(OverheatController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.checkTargets();
    }
}

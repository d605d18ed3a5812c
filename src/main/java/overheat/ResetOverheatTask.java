/*
 * Clears the controller's app-kill-active flag first, then calls updateAppKill(true), so that
 * update sees the cleared flag.
 */
package overheat;

class ResetOverheatTask implements Runnable {
    final OverheatController controller;

    ResetOverheatTask(OverheatController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        OverheatController.setAppKillActive(this.controller, false);
        this.controller.updateAppKill(true);
    }
}

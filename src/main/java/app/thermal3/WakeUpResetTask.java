/*
 * Runnable that forwards the "WakeUp" status as false each time it runs.
 */
package app.thermal3;

import app.power.ServiceHolder;

class WakeUpResetTask implements Runnable {
    final WakeUpController controller;
    @Override
    public void run() {
        ServiceHolder.forwardStatus("WakeUp", false);
    }

    WakeUpResetTask(WakeUpController controller) {
        this.controller = controller;
    }
}

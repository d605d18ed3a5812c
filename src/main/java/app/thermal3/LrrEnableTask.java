/*
 * Runnable that forwards "LrrControlForTG" as true. TgAppListener posts it 3 s after a deny-listed
 * package comes to the foreground.
 */
package app.thermal3;

import app.power.ServiceHolder;

class LrrEnableTask implements Runnable {
    final ThermalThrottleController controller;

    @Override
    public void run() {
        ServiceHolder.forwardStatus("LrrControlForTG", true);
    }

    LrrEnableTask(ThermalThrottleController controller) {
        this.controller = controller;
    }
}
